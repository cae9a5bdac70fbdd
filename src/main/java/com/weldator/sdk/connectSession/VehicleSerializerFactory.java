/*
 * Supplies the ObjectSerializer for the Vehicle singleton and runs once through Vehicle's lazy
 * holder; decoding yields Vehicle.INSTANCE, and encoding writes an empty structure under the given
 * serial name.
 */
package com.weldator.sdk.connectSession;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import java.lang.annotation.Annotation;

import kotlinx.serialization.KSerializer;

import kotlinx.serialization.internal.ObjectSerializer;

public final class VehicleSerializerFactory extends Lambda implements Function0 {
    public static final VehicleSerializerFactory INSTANCE = new VehicleSerializerFactory();

    public VehicleSerializerFactory() {
        super(0);
    }

    @Override
    public final KSerializer invoke() {
        return new ObjectSerializer("com.weldator.sdk.connectSession.ConnectSessionType.Vehicle", ConnectSessionType.Vehicle.INSTANCE, new Annotation[0]);
    }
}
