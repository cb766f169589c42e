package mpi.metadata.search.client.model;

import java.util.ArrayList;
import java.util.List;

/**
 *	This class represents one imdi element of another MDPathItem
 */
public class MDPathItem {

    // something to show, may contain white space, not neccessarily versus dots in xpath
    private final String name;			
    // xpath
    private final String path;
	
    // data type
    private final String type;		
	
    // true if list type: interpreted at runtime: input fields box, etc
    private final boolean listType;    	

    // true if element is allowed to occur multiple times will list neccessary (may contain keys)
    private final boolean multiple;
	
    /**
     * Child items in document order, filled by the profile handler through addSubItem.
     */
    private final List subItems;
    
    private final String link;
	
    /**
     *	Constructor
     */
    MDPathItem(String name, String link, String path, boolean multiple, String type, boolean listType) {
	this.name = name;
	this.path = path;
	this.type = type;
	this.listType = listType;
	this.multiple = multiple;
	this.link	= link;

	// will be filled later on
	subItems = new ArrayList(20);
    }

    public String getLink() {
	return link;
    }

    public boolean getListType() {
	return listType;
    }

    public boolean isMultiple() {
	return multiple;
    }

    public String getName() {
	return name;
    }
    
    public String getPath() {
	return path;
    }


    // The returned List contains objects of type MDPathItem
    public List getSubItems() {
	// This is the live list, not a copy, so changes made by callers change the tree.
	return subItems;
    }

    public String getType() {
	return type;
    }
    
    /**
     * Prints this item and then its sub items depth first. subItems is set in the constructor and
     * is never null.
     */
    public void print() {
	System.out.println("MDPathItem:  Name="+name+" Path="+path+" Multiple="+multiple+" Type="+type+" List="+listType);
	if (subItems != null) {
	    for (int i=0;i<subItems.size();i++) {
		((MDPathItem)subItems.get(i)).print();
	    }
	}
    }

    /**
     *	toString method: creates a String representation of the object
     *	@return the String representation
     */
    public String toString() {
	return getName(); 
    }

	
    /**
     *	Adds a sub item to this path item (will be added at the end)
     *	@param newSubItem the MDPathItem to be added
     */
    void addSubItem(MDPathItem newSubItem) {
	// Package-private, so the tree can only be built from inside this package.
	subItems.add(newSubItem);
    }

}
