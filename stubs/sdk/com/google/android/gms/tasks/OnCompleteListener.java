/* Stand-in for Google Play services (not the real library): Tasks that are already complete. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
