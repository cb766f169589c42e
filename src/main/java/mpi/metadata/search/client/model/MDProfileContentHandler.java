package mpi.metadata.search.client.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns a profile XML into a tree of MDPathItem. Visible elements become items. Invisible ones
 * only extend qpath, so their visible children still get the full path.
 */
class MDProfileContentHandler extends DefaultHandler {

    private final List rootPathItems;
    
    MDProfileContentHandler(List rootPathItems) {
	super();
	this.rootPathItems = rootPathItems;
    }

    /**
     * Reset at each startElement; SAX may deliver text in several chunks, so characters appends.
     */
    private String _elementTextContent = "";	

    // There could be an empty path item present in fact
    MDPathItem _lastItem = null;

    // There could be an empty path item present in fact
    MDPathItem _currentItem = null;

    List _subItems = new ArrayList(20);
	
    /**
     * Open visible items; the top one is the parent of the next item created.
     */
    Stack _itemStack = new Stack();

    /**
     * One entry per open element except METATRANSCRIPT and Description, so endElement knows
     * whether to pop an item or trim qpath.
     */
    Stack _visibilityStack = new Stack();  // true/false

    /**
     * Dotted names of the open invisible elements, for example ".Keys".
     */
    String qpath = "";
	

    public  void characters(char[] ch, int start, int length) {
	_elementTextContent += new String(ch, start, length);
    }
	

    protected String getTextContent() {
	return _elementTextContent.trim();
    }


    /**
     *	Creates a path item for each visible profile element
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
	_elementTextContent = "";


	// Create a path item


	if (localName.equals("METATRANSCRIPT")) {

	    String _type = this.getValue(atts, "Type");
	    		
	    // we can parse the SESSION and CATALOGUE profiles
	    if (!("SESSION.Profile".equals(_type) || "CATALOGUE.Profile".equals(_type))) {
		System.err.println("MDSearchConfig: configuration file "+
				   " is of unsupported type "+_type);

		// Aborts the whole parse; MDSearchStructure reports it and marks the structure as failed.
		throw new SAXException("configuration file not of supported type");
	    }
	    return;
	}
	if (localName.equals("Description")) {
	    return;
	}
	    
	String name = "";
	String multiple_attr = "";
	String visible_attr = "";
	String xxx_tag = "";
	String type = "";
	String xxx_type = "";
	String link = "";
	String followupdep = "";
	boolean visible = true;
	boolean multiple  = false;
	boolean listType = false;

	link = this.getValue(atts, "Link");
	xxx_tag	= this.getValue(atts, "XXX-Tag");
	name = this.getValue(atts, "Name");
	type = this.getValue(atts, "Type"); 
	xxx_type = this.getValue(atts, "XXX-Type");
	followupdep = this.getValue(atts, "XXX-FollowUpDepend");
	visible_attr = this.getValue(atts, "XXX-Visible"); 
	multiple_attr = this.getValue(atts, "XXX-Multiple");

	// A missing or empty XXX-Visible means visible, and any value other than "true" hides the
	// element. XXX-Multiple works the other way round: anything but empty or "false" counts as
	// multiple.
	if (visible_attr == null || visible_attr.equals("") || visible_attr.equalsIgnoreCase("true")) {
	    visible = true;
	} else {
	    // keys or whatever should be invisible
	    visible = false;
	}
	if (multiple_attr == null || multiple_attr.equals("") || multiple_attr.equalsIgnoreCase("false")) {
	    multiple = false;
	} else { 
	    multiple = true;
	}
		
	if (!visible) { 
	    // if this path item is not visible the following subpath items are also
	    // not visible, but connect the path anyway
	    qpath += "." + localName;
	    _visibilityStack.push(new Boolean(false));
	    return;
	}


	String path;

	// Only a directly invisible parent prefixes the path. With ".Keys" open, "Key" gets
	// ".Keys.Key"; otherwise it gets ".Key".
	if ((_visibilityStack.size()>0) && ((!((Boolean)_visibilityStack.peek()).booleanValue()))) {
	    // the connection path is broken p.a. by an invisible path component
	    path = qpath + "." + localName;
	} else {
	    path = "." + localName;
	}
		
	if (xxx_type == null || xxx_type.equals("")) {
	    xxx_type = "String";
	}

	if (xxx_tag == null || xxx_tag.equals("")) {
	    xxx_tag = localName;
	}
		
	
	// A named Key gets tag "Key:Name" and a prefixed type. With no XXX-Type it becomes
	// "FixedKeyValuePair:String".
	if (localName.equals("Key")) {
	    if (name != null && !name.equals("")) {
		xxx_tag = "Key:"+name;
		xxx_type = "FixedKeyValuePair"+":"+xxx_type;
		if (type != null && type.endsWith("List")) {
		    listType = true;
		} 
	    } else {
		xxx_tag = "Key";
		if (xxx_type.startsWith("CV:")) {
		    xxx_type = "FreeKeyValuePair"+":"+xxx_type;
		} else {
		    xxx_type = "FreeKeyValuePair";
		}
		name = localName;
	    }
	} else if (type != null && 
		   link != null && 
		   !link.equals("") && 
		   (type.startsWith("OpenVocabulary") || type.startsWith("ClosedVocabulary"))) {
	    // Vocabulary
	    xxx_type = "CV"+":"+link;
	    name = localName;
	    if (type.endsWith("List")) {
		listType = true;
	    } 
	    // xxx: this could be part of logical key
	} else if (xxx_type != null && xxx_type.equals("Boolean")) {
	    // boolean type
	    xxx_type = "Boolean";
	    name = localName;
	} else if (xxx_type != null && xxx_type.equals("Numeric")) {
	    // numeric
	    xxx_type = "Numeric";
	    name = localName;
	} else if (xxx_type != null && xxx_type.equals("Date")) {
	    // date
	    xxx_type = "Date";
	    name = localName;
	} else if (xxx_type != null && xxx_type.equals("Age")) {
	    // age
	    xxx_type = "Age";
	    name = localName;
	} else if (link != null && !link.equals("")) {
	    xxx_type = "CV"+":"+link;
	    name = localName;
	} else {
	    xxx_type = "String";
	    name = localName;
	}

	// XXX-FollowUpDepend overrides whatever type was chosen above.
	if (followupdep != null && !followupdep.equals("")) {
	    xxx_type = "DependCV:"+followupdep;
	}

	_currentItem = new MDPathItem(name, link, path, multiple, xxx_type, listType);
	// An empty stack means top level. Items go into the shared root list, so several profiles
	// append to one list.
	if (_itemStack.size() == 0) {
	    rootPathItems.add(_currentItem);
	} else {
	    ((MDPathItem)_itemStack.peek()).addSubItem(_currentItem);
	}

	_itemStack.push(_currentItem);

	_visibilityStack.push(new Boolean(true));
	return;
    }

    /**
     *	Pops the item and visibility stacks for the closed element
     */
    public void endElement(String namespaceURI, String localName, String qName) {

	if (localName.equals("METATRANSCRIPT")) {
	    return;
	}

	// There can be more than one item element. startElement pushed it like any other element,
	// so it is popped below like any other.
	if (localName.equals("Item")) {
	    if (!getTextContent().equals("")) {
	    }
	}

	if (localName.equals("Description")) {
	    return;
	} 

	if (((Boolean)_visibilityStack.pop()).booleanValue()) {
	    _itemStack.pop();
	} else {
	    // Removes the last ".name" segment that startElement appended for this invisible element.
	    qpath = qpath.substring(0,qpath.lastIndexOf('.'));
	}
    }

	
    /**
     *	Returns value of an Attribute
     *	@param atts the Attributes object
     *	@param str the attribute name
     *	@return the value of the attribute or null if none found
     */
    protected String getValue(Attributes atts,String str) {
	// Matches the local name, so prefixes are ignored. The first match wins, and null is returned
	// when the attribute is absent.
	for (int i=0; i<atts.getLength(); i++) {
	    if (atts.getLocalName(i).equals(str))
		return atts.getValue(i);
	}
	return null;	
    }
    
}
