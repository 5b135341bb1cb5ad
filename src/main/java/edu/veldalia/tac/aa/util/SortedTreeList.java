package edu.veldalia.tac.aa.util;

import org.apache.commons.collections4.list.TreeList;

/**
 * Keeps elements in ascending compareTo order as long as they are inserted only through add(M);
 * inherited insertion methods bypass the ordering.
 */
public class SortedTreeList<M extends Comparable> extends TreeList<M> {

    public SortedTreeList(String str ) {
    }

    public boolean add(M o) {
        add(indexOfIfAdded(o), o);
        return true;
    }

    public int indexOfIfAdded(M o) {
        return indexOfIfAdded(0, size() - 1, o);
    }

    public int indexOfIfAdded(int b, int e, M o) {
        if (b > e)
            return b;
        int c = 0;
        // Mid index (b + e) / 2 floors, so with b=0, e=3 it probes index 1.
        c = o.compareTo(get((b + e) / 2));
        if (c > 0) { // after mid
            return indexOfIfAdded(1 + (b + e) / 2, e, o);
        } else if (c < 0) { // before mid
            return indexOfIfAdded(b, (b + e) / 2 - 1, o);
        } else { // at mid point
            // find the first index after the mid point whose item is greater than the arg
            int i;
            // Equal items go after every existing equal item, so insertion is stable; an empty
            // list returns 0.
            for (i = (b + e) / 2 + 1 ; i < this.size(); i++) {
                c = o.compareTo(get(i));
                if (c < 0)  // if arg value is lower than i'th value - this is where to place arg
                    break;
                // else continue searching
            }
            return i;
        }
    }
}
