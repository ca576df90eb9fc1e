package app.util.observable;

import java.util.ArrayList;
import java.util.HashMap;

public class ListenerList<T> {

    public ArrayList<ChangeListener<T>> listeners = new ArrayList<>();

    /**
     * forName guards this map with the class lock. Direct access to the public field does not.
     */
    public static final HashMap<String, ListenerList> named = new HashMap<>();

    /**
     * The process-wide list for a broadcast name, created on first use, so every page shares it.
     */
    public static synchronized ListenerList forName(String name) {
        ListenerList list = named.get(name);
        if (list == null) {
            list = new ListenerList();
            named.put(name, list);
        }
        return list;
    }

}
