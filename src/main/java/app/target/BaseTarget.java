/*
 * Stores the Request passed to setRequest and returns it from getRequest. Every lifecycle and load
 * callback here is an empty default, so subclasses override only what they need and still
 * implement getSize, onResourceReady and removeCallback.
 */
package app.target;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;

public abstract class BaseTarget<Z> implements Target<Z> {
    private Request request;

    @Override
    public void setRequest(@Nullable Request request) {
        this.request = request;
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void onStart() { }

    @Override
    public void onStop() { }

    @Override
    public void onDestroy() { }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) { }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) { }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) { }
}
