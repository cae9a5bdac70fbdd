/*
 * Holds a postal address of seven optional, nullable string parts together with its
 * kotlinx.serialization serializer. Decoding reads each element into a local and records the
 * element's index as a bit in a seen mask. The serialization constructor then keeps only the
 * values whose bit is set and leaves the others null. Encoding goes through writeSelf, so absent
 * and explicitly null parts look the same after a decode-encode round trip. equals, hashCode and
 * toString cover all seven parts.
 */
package com.weldator.sdk.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class Address {
    public static final Companion Companion = new Companion(null);
    /**
     * Each part is null when its key was absent from the input or was decoded as null; the two
     * cases cannot be told apart afterwards.
     */
    public final String area;
    public final String city;
    public final String country;
    public final String houseNumber;
    public final String postalCode;
    public final String region;
    public final String street;

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        private $serializer() {
        }

        static {
            // Seven elements, all flagged optional, so an input may leave out any or all of them.
            // The element indexes run street 0, postalCode 1, houseNumber 2, city 3, region 4,
            // country 5, area 6, an order that differs from the field declarations.
            PluginGeneratedSerialDescriptor $serialDesc = new PluginGeneratedSerialDescriptor("com.weldator.sdk.model.Address", INSTANCE, 7);
            $serialDesc.addElement("street", true);
            $serialDesc.addElement("postalCode", true);
            $serialDesc.addElement("houseNumber", true);
            $serialDesc.addElement("city", true);
            $serialDesc.addElement("region", true);
            $serialDesc.addElement("country", true);
            $serialDesc.addElement("area", true);
            descriptor = $serialDesc;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public KSerializer[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // One nullable string serializer per element, in descriptor index order; getNullable
            // lets an explicit null pass instead of failing as a non-null string.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer)};
        }

        @Override
        public Address deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(desc);
            // Only street gets its null on declaration; the other locals are assigned in both
            // branches, which Java's definite-assignment check requires before the constructor
            // call.
            Object street = null;
            Object postalCode;
            Object houseNumber;
            Object city;
            Object region;
            Object country;
            Object area;
            int seen;
            // On the sequential path every element is read by position with no previous value, so
            // nothing can be missing.
            if (beginStructure.decodeSequentially()) {
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                street = beginStructure.decodeNullableSerializableElement(desc, 0, stringSerializer, null);
                postalCode = beginStructure.decodeNullableSerializableElement(desc, 1, stringSerializer, null);
                houseNumber = beginStructure.decodeNullableSerializableElement(desc, 2, stringSerializer, null);
                city = beginStructure.decodeNullableSerializableElement(desc, 3, stringSerializer, null);
                region = beginStructure.decodeNullableSerializableElement(desc, 4, stringSerializer, null);
                country = beginStructure.decodeNullableSerializableElement(desc, 5, stringSerializer, null);
                area = beginStructure.decodeNullableSerializableElement(desc, 6, stringSerializer, null);
                // all seven fields marked as read
                seen = 127;
            } else {
                boolean more = true;
                seen = 0;
                area = null;
                postalCode = null;
                houseNumber = null;
                city = null;
                region = null;
                country = null;
                while (more) {
                    // Elements can come in any order; each case stores the value and sets the bit
                    // for its index, so the mask shows which keys were actually present.
                    int index = beginStructure.decodeElementIndex(desc);
                    switch (index) {
                        case CompositeDecoder.DECODE_DONE:
                            more = false;
                            break;
                        case 0:
                            // The prior local is passed as the previous value, so a key that
                            // repeats gives the decoder what was read before.
                            street = beginStructure.decodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, street);
                            seen |= 1;
                            break;
                        case 1:
                            postalCode = beginStructure.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, postalCode);
                            seen |= 2;
                            break;
                        case 2:
                            houseNumber = beginStructure.decodeNullableSerializableElement(desc, 2, StringSerializer.INSTANCE, houseNumber);
                            seen |= 4;
                            break;
                        case 3:
                            city = beginStructure.decodeNullableSerializableElement(desc, 3, StringSerializer.INSTANCE, city);
                            seen |= 8;
                            break;
                        case 4:
                            region = beginStructure.decodeNullableSerializableElement(desc, 4, StringSerializer.INSTANCE, region);
                            seen |= 16;
                            break;
                        case 5:
                            country = beginStructure.decodeNullableSerializableElement(desc, 5, StringSerializer.INSTANCE, country);
                            seen |= 32;
                            break;
                        case 6:
                            area = beginStructure.decodeNullableSerializableElement(desc, 6, StringSerializer.INSTANCE, area);
                            seen |= 64;
                            break;
                        default:
                            // An index outside 0 to 6 does not belong to this descriptor and ends
                            // decoding with UnknownFieldException.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            beginStructure.endStructure(desc);
            // The casts hold because every element was decoded with the string serializer.
            // Example: input holding only city and country gives seen = 8 | 32 = 40, and the
            // constructor keeps those two parts and sets the other five to null.
            return new Address(seen, (String) street, (String) postalCode, (String) houseNumber, (String) city, (String) region, (String) country, (String) area, null);
        }

        public void serialize(Encoder encoder, Address address) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(address, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(desc);
            // Elements are emitted between beginStructure and endStructure so they belong to this
            // object.
            Address.writeSelf(address, output, desc);
            output.endStructure(desc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // Bridge for the untyped interface; a non-Address value fails at the cast.
            serialize(encoder, (Address) value);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    // null fields are written only when the format asks for defaults
    public static final void writeSelf(Address self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // Example: an Address with only city set writes element 3 alone, unless
        // shouldEncodeElementDefault returns true, in which case the null parts are written as
        // nulls too.
        if (output.shouldEncodeElementDefault(serialDesc, 0) || self.street != null) {
            output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, self.street);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 1) || self.postalCode != null) {
            output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, self.postalCode);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 2) || self.houseNumber != null) {
            output.encodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, self.houseNumber);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 3) || self.city != null) {
            output.encodeNullableSerializableElement(serialDesc, 3, StringSerializer.INSTANCE, self.city);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 4) || self.region != null) {
            output.encodeNullableSerializableElement(serialDesc, 4, StringSerializer.INSTANCE, self.region);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 5) || self.country != null) {
            output.encodeNullableSerializableElement(serialDesc, 5, StringSerializer.INSTANCE, self.country);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 6) || self.area != null) {
            output.encodeNullableSerializableElement(serialDesc, 6, StringSerializer.INSTANCE, self.area);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Address)) {
            return false;
        }
        Address address = (Address) other;
        // Compares all seven parts null-safely, in descriptor order, and stops at the first
        // mismatch.
        return Intrinsics.areEqual(this.street, address.street) && Intrinsics.areEqual(this.postalCode, address.postalCode) && Intrinsics.areEqual(this.houseNumber, address.houseNumber) && Intrinsics.areEqual(this.city, address.city) && Intrinsics.areEqual(this.region, address.region) && Intrinsics.areEqual(this.country, address.country) && Intrinsics.areEqual(this.area, address.area);
    }

    @Override
    public int hashCode() {
        String street = this.street;
        int i = 0;
        // Each part adds its hash, with 0 for null, and the running total is multiplied by 31
        // before the next part; int overflow wraps. Example: with only city "a", whose hash is 97,
        // the steps give 0, 0, 0, 3007, 93217, 2889727, and the final area adds 0 for a result of
        // 2889727.
        int hashCode = (street == null ? 0 : street.hashCode()) * 31;
        String postalCode = this.postalCode;
        int hashCode2 = (hashCode + (postalCode == null ? 0 : postalCode.hashCode())) * 31;
        String houseNumber = this.houseNumber;
        int hashCode3 = (hashCode2 + (houseNumber == null ? 0 : houseNumber.hashCode())) * 31;
        String city = this.city;
        int hashCode4 = (hashCode3 + (city == null ? 0 : city.hashCode())) * 31;
        String region = this.region;
        int hashCode5 = (hashCode4 + (region == null ? 0 : region.hashCode())) * 31;
        String country = this.country;
        int hashCode6 = (hashCode5 + (country == null ? 0 : country.hashCode())) * 31;
        String area = this.area;
        if (area != null) {
            i = area.hashCode();
        }
        return hashCode6 + i;
    }

    @Override
    public String toString() {
        // Absent parts print as the text null, matching how they are stored.
        return "Address(street=" + this.street + ", postalCode=" + this.postalCode + ", houseNumber=" + this.houseNumber + ", city=" + this.city + ", region=" + this.region + ", country=" + this.country + ", area=" + this.area + ')';
    }

    // bit n of seen tells whether field n was present in the input
    public Address(int seen, String street, String postalCode, String houseNumber, String city, String region, String country, String area, SerializationConstructorMarker serializationConstructorMarker) {
        // Example: seen = 40 has bits 8 and 32 set, so only city and country take their arguments;
        // here 40 & 1 is 0, so street becomes null whatever was passed in.
        if ((seen & 1) == 0) {
            this.street = null;
        } else {
            this.street = street;
        }
        if ((seen & 2) == 0) {
            this.postalCode = null;
        } else {
            this.postalCode = postalCode;
        }
        if ((seen & 4) == 0) {
            this.houseNumber = null;
        } else {
            this.houseNumber = houseNumber;
        }
        if ((seen & 8) == 0) {
            this.city = null;
        } else {
            this.city = city;
        }
        if ((seen & 16) == 0) {
            this.region = null;
        } else {
            this.region = region;
        }
        if ((seen & 32) == 0) {
            this.country = null;
        } else {
            this.country = country;
        }
        if ((seen & 64) == 0) {
            this.area = null;
        } else {
            this.area = area;
        }
    }
}
