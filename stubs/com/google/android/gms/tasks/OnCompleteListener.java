// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), which no registry
// serves; it is what the Firebase stand-ins return.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
