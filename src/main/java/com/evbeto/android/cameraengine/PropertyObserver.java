/*
 * Base for listeners that register with an ObservableModel when constructed and receive each
 * change by property name through onChange. The change is posted to a Handler rather than run on
 * the notifying thread. An Initializable model is initialized right after registration, so changes
 * it raises during initialization reach this observer.
 */
package com.evbeto.android.cameraengine;

import android.os.Handler;

public abstract class PropertyObserver implements OnPropertyChangedListener {

    public PropertyObserver(ObservableModel model){
        model.addOnPropertyChangedListener(this);
        if (model instanceof Initializable){
            ((Initializable) model).initialize();
        }
    }

    /**
     * No Looper is passed, so this binds to the constructing thread's Looper, which that thread
     * must have.
     */
    private Handler handler = new Handler();

    @Override
    public void onPropertyChanged( Object sender,  String propertyName) {
        // deliver the change on the handler's thread
        handler.post(() -> dispatchChange(propertyName));
    }

    private void dispatchChange(final String propertyName){
        onChange(propertyName);
    }

    public abstract void onChange(String propertyName);
}
