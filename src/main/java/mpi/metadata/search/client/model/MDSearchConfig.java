/*
 * Finds search profile XML files on the classpath under PROFILES_IN_JAR_PATH and builds one
 * MDSearchStructure for each set of profiles. Each structure is cached in a static table by key,
 * so later requests with the same key get the same instance.
 */
package mpi.metadata.search.client.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JOptionPane;

import nl.mpi.util.OurURL;

/**
 *	Provides the search structures built from the profiles in the jar
 */
public class MDSearchConfig {

    private final static String CATALOGUE_SEARCH_PROFILE_NAME="CATALOGUE.Profile.xml";

    public final static String SESSION_SEARCH_PROFILE_NAME="SESSION.Profile.xml";


    public final static String PROFILES_IN_JAR_PATH="/mpi/metadata/profiles/";

    private static final Hashtable SEARCH_CONFIG_HASH = new Hashtable();

    public static MDSearchStructure getDefaultSearchStructure() {
	List profiles = new ArrayList();
	OurURL sessionProfile = getProfileURL(SESSION_SEARCH_PROFILE_NAME);
	profiles.add(sessionProfile);

	OurURL catalogueProfile = getProfileURL(CATALOGUE_SEARCH_PROFILE_NAME);
	profiles.add(catalogueProfile);

	// The default structure combines the session profile and then the catalogue profile under the
	// single key "DEFAULT_PROFILE".
	return getSearchStructure("DEFAULT_PROFILE", profiles);
    }

    public static MDSearchStructure getSearchStructure(String profile) {
	OurURL profileURL = getProfileURL(profile);
	// A single profile is cached under its own file name, e.g. "SESSION.Profile.xml".
	return getSearchStructure(profile, Collections.singletonList(profileURL));
    }

    private static MDSearchStructure getSearchStructure(String profile, List profiles) {

	// A cached structure is returned even if its parsing failed, so a failed profile is not parsed
	// again for that key.
	if (SEARCH_CONFIG_HASH.containsKey(profile)) {
	    return (MDSearchStructure)SEARCH_CONFIG_HASH.get(profile);
	}

	MDSearchStructure ss = new MDSearchStructure(profiles);
	SEARCH_CONFIG_HASH.put(profile, ss);
	return ss;
    }


    static public File getSearchResultsDir() {
	// Result files go to the user's home directory.
	return new File(System.getProperty("user.home"));
    }

    private static OurURL getProfileURL(String profile) {
	// get the profile from the jar
	OurURL profileURL=null;
	try {
	    profileURL = new OurURL(MDSearchConfig.class.getResource(PROFILES_IN_JAR_PATH+profile));
	} catch (Exception e) {
	    System.err.println("MDSearchConfig:setConfiguration; Cannot get default "+profile+" from classpath: "+PROFILES_IN_JAR_PATH + profile+" Exception= "+e);
	    JOptionPane.showMessageDialog(null,"Cannot get "+profile+" from classpath: "+PROFILES_IN_JAR_PATH + profile);
	}
	return profileURL;
    }

}
