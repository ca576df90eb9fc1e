package app.util.observable;

import java.util.ArrayList;

public class ListenerList<T> {

    public ArrayList<ChangeListener<T>> listeners = new ArrayList<>();

}
