/*
 * Base for objects that fill an Android ViewGroup. setContainer stores the group and takes its
 * Context, and populateContainer first removes the group's existing views. bind, onAttach and
 * onDetach do nothing here and can be overridden by subclasses.
 */
package app.view;

import android.content.Context;
import android.view.ViewGroup;

import app.inject.Injector;

public abstract class ContainerView {
    private ViewGroup container;
    private Context context;
    public ViewGroup getContainer() {
        return container;
    }
    public Context getContext() {
        return context;
    }

    public void bind(Injector injector) {

    }
    public void onAttach() {

    }
    public void onDetach() {

    }
    public void populateContainer() {
        // Needs setContainer to have been called first; overriding subclasses start from an empty
        // container.
        getContainer().removeAllViews();
    }
    public void setContainer(ViewGroup container) {
        this.container = container;
        // The context comes from the container, so getContext stays null until setContainer runs,
        // and a null container throws here.
        context = getContainer().getContext();
    }
}
