/*
 * Holds a match result: branches is either matched text or a LinkedList of text pieces and child
 * trees, and type optionally labels the node. collapse rebuilds the matched text in order, size
 * gives its length through the same walk, and toString shows labels and nesting.
 */
package Parser;

import java.util.LinkedList;

public class RETree {
    public Object branches = null;
    public String type = null;
    
    public RETree() {}
    
    public RETree(Object branches, String type) {
        this.branches = branches;
        this.type = type;
    }
    
    public String collapse() {
        String returnstring = "";
        if (branches instanceof String) {
            returnstring += branches.toString();
        } else {
            for (int i = 0; i < ((LinkedList)branches).size(); i++) {
                Object branch = ((LinkedList)branches).get(i);
                if (branch instanceof String)
                    returnstring += branch.toString();
                else if (branch instanceof RETree)
                    returnstring += ((RETree)branch).collapse();
            }
        }
        return returnstring;
    }
    
    /**
     * Walks the whole tree on each call, and always equals collapse().length().
     */
    public int size() {
        int returnint = 0;
        if (branches instanceof String) {
            returnint += ((String)branches).length();
        } else {
            for (int i = 0; i < ((LinkedList)branches).size(); i++) {
                Object branch = ((LinkedList)branches).get(i);
                if (branch instanceof String)
                    returnint += branch.toString().length();
                else if (branch instanceof RETree)
                    returnint += ((RETree)branch).size();
            }
        }
        return returnint;
    }
    
    /**
     * A node typed num holding leaves 1 and 2 prints as num: [1,2].
     */
    public String toString() {
        String returnstring = "";
        if (type != null)
            returnstring = type + ": ";
        if (branches instanceof String) {
            returnstring += branches.toString();
        } else {
            returnstring += "[";
            for (int i = 0; i < ((LinkedList)branches).size(); i++) {
                if (i > 0) returnstring += ",";
                Object branch = ((LinkedList)branches).get(i);
                returnstring += branch.toString();
            }
            returnstring += "]";
        }
        return returnstring;
    }
}
