/*
 * Holds the shared status of one update kind, together with the listeners waiting for its next
 * change. Writers and the code that clears the listeners lock the instance.
 */
package app.update;

import java.util.ArrayList;

public final class UpdateState {
    public final String type;
    public boolean finished;
    public boolean enabled;
    public int status;
    public long finishTime;
    public String message;
    public final ArrayList<UpdateApi.StatusListener> listeners;


    public UpdateState(String type) {
        this.enabled = true;
        this.listeners = new ArrayList<>();
        this.type = type;
        this.setStatus(0, null);
    }

    /**
     * Callers pass phase values. Codes 0, 1 and 3 clear finished, while 2 leaves it unchanged, so
     * a caller that applied the update can set it to true afterwards.
     */
    public void setStatus(int status, String message) {
        this.message = message;
        this.status = status;
        switch (status) {
            case 0:
            case 1:
            case 3:
                this.finished = false;
        }

    }

    /**
     * The copy gets a new, empty listener list through the constructor. Every other field is
     * copied over.
     */
    public UpdateState copy() {
        UpdateState another = new UpdateState(this.type);
        another.status = this.status;
        another.finished = this.finished;
        another.finishTime = this.finishTime;
        another.message = this.message;
        another.enabled = this.enabled;
        return another;
    }
}
