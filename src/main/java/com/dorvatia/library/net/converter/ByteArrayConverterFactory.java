/*
 * Retrofit converter factory offering byte-array converters: request bodies go out as
 * octet-stream, and response bodies are read whole into a byte array. It claims a type only when
 * the type's string form equals "byte[]". For any other type both lookups return null, which
 * Retrofit reads as declining, so it asks the next registered factory.
 */
package com.dorvatia.library.net.converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ByteArrayConverterFactory extends Converter.Factory {
    public static ByteArrayConverterFactory create() {
        return new ByteArrayConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter
            (Type type, Annotation[] annotations, Retrofit retrofit) {
        if (("byte[]").equals(type.toString())) {
            return new ByteArrayResponseBodyConverter();
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter
            (Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (("byte[]").equals(type.toString())) {
            return new ByteArrayRequestBodyConverter();
        }
        return null;
    }

    private final class ByteArrayRequestBodyConverter implements Converter<byte[], RequestBody> {

        @Override
        public RequestBody convert(byte[] value) throws IOException {
            // The bytes are wrapped unchanged; the charset parameter only labels the media type.
            return RequestBody.create(MediaType.parse("application/octet-stream;charset=UTF-8"), value);
        }
    }

    private final class ByteArrayResponseBodyConverter implements Converter<ResponseBody, byte[]> {
        @Override
        public byte[] convert(ResponseBody value) throws IOException {
            // Reads the entire body into memory at once.
            return value.bytes();
        }
    }
}
