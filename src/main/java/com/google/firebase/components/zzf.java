package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.inject.Provider;

import java.util.Map;

public final class zzf extends zza {
    private Map<Class<?>, Provider<?>> providers;

    @Override
    public final <T> Provider<T> getProvider(Class<T> cls) {
        // A null class is rejected. The unchecked cast relies on the map storing Provider<T> under
        // Class<T>.
        Preconditions.checkNotNull(cls, "Null interface requested.");
        return (Provider<T>) providers.get(cls);
    }

}
