/*
 * Builds the polymorphic serializer for ConnectSessionType the first time the base class's lazy
 * holder is read. It pairs each of the three variant classes with the serializer at the same array
 * position, and it serializes the singleton variant with an ObjectSerializer over its shared
 * instance.
 */
package com.weldator.sdk.connectSession;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KClass;

import java.lang.annotation.Annotation;

import kotlinx.serialization.KSerializer;

import kotlinx.serialization.SealedClassSerializer;

import kotlinx.serialization.internal.ObjectSerializer;

public final class ConnectSessionTypeSerializerFactory extends Lambda implements Function0 {
    public static final ConnectSessionTypeSerializerFactory INSTANCE = new ConnectSessionTypeSerializerFactory();

    public ConnectSessionTypeSerializerFactory() {
        super(0);
    }

    @Override
    public final KSerializer invoke() {
        // The class array and the serializer array are matched by index, so adding a variant means
        // appending to both in the same position; each serial-name string here equals the name in
        // that variant's descriptor.
        return new SealedClassSerializer("com.weldator.sdk.connectSession.ConnectSessionType", Reflection.getOrCreateKotlinClass(ConnectSessionType.class), new KClass[]{Reflection.getOrCreateKotlinClass(ConnectSessionType.Charger.class), Reflection.getOrCreateKotlinClass(ConnectSessionType.SelectedVehicle.class), Reflection.getOrCreateKotlinClass(ConnectSessionType.Vehicle.class)}, new KSerializer[]{ConnectSessionType.Charger.$serializer.INSTANCE, ConnectSessionType.SelectedVehicle.$serializer.INSTANCE, new ObjectSerializer("com.weldator.sdk.connectSession.ConnectSessionType.Vehicle", ConnectSessionType.Vehicle.INSTANCE, new Annotation[0])}, new Annotation[0]);
    }
}
