// Stand-in for Firebase's ComponentContainer: the served firebase-components declares members the
// project's zzf does not implement, so only the two members the project's zza/zzf use are declared.
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public interface ComponentContainer {
    <T> T get(Class<T> cls);

    <T> Provider<T> getProvider(Class<T> cls);
}
