// Stand-in for the browser's applet host, which is not rebuilt here: it shows the search applet in
// a frame, hands it the name=value parameters of the command line, prints the URLs that the applet
// asks the browser to show, and calls init() and start().
// Run: java -cp target/classes stubs/AppletHost.java servlet=http://localhost:8080/search nodes=ID,ID

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import mpi.metadata.search.client.applet.MDSearchApplet;

public class AppletHost {
    public static void main(String[] args) {
        Map<String, String> parameters = new HashMap<>();
        for (String arg : args) {
            parameters.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        }
        Object host = Proxy.newProxyInstance(AppletHost.class.getClassLoader(),
            new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy, method, methodArgs) -> {
                switch (method.getName()) {
                    case "getParameter": return parameters.get(methodArgs[0]);
                    case "getAppletContext": return proxy;
                    case "isActive": return true;
                    case "showDocument": System.out.println("showDocument: " + methodArgs[0]); return null;
                    default: return null;
                }
            });
        MDSearchApplet applet = new MDSearchApplet();
        applet.setStub((AppletStub) host);
        JFrame frame = new JFrame("Metadata search");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applet);
        applet.init();
        applet.start();
        frame.setSize(1100, 750);
        frame.setVisible(true);
    }
}
