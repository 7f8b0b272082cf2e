// Stand-in for Firebase's inject Provider: not taken from firebase-components (see
// ComponentContainer); declares only what the project's zza calls.
package com.google.firebase.inject;

public interface Provider<T> {
    T get();
}
