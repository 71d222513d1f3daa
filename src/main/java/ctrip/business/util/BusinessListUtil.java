/*
 * Copies an ArrayList element by element, using reflection to call the public clone() of each
 * Cloneable element.
 */
package ctrip.business.util;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BusinessListUtil {

    /**
     * A new list holding a clone of each element (by the element's public clone()); elements
     * that cannot be cloned are kept as they are. null gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> cloneList(ArrayList<T> list) {
        if (list == null) {
            return null;
        }
        ArrayList<T> copy = new ArrayList<T>(list.size());
        for (T item : list) {
            T cloned = item;
            // Elements that are not Cloneable are added as the same reference, and so are null
            // elements, for which instanceof is false.
            if (item instanceof Cloneable) {
                try {
                    // getMethod finds only a public clone(). A class that keeps Object's protected
                    // clone throws NoSuchMethodException, which is caught, so that element is
                    // shared rather than copied.
                    Method clone = item.getClass().getMethod("clone");
                    cloned = (T) clone.invoke(item);
                } catch (Exception e) {
                    cloned = item;
                }
            }
            copy.add(cloned);
        }
        return copy;
    }
}
