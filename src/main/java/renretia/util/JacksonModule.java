/*
 * Plugs the project's types into Jackson. Dates become UTC strings. A Value is written as a bare
 * scalar when its display text adds nothing, and as a full object otherwise. A Parameter becomes a
 * one-field object keyed by its name. JSON scalars can be read straight into Value instances.
 * During setup, JAXB and Jackson annotation support is appended, so both kinds of annotation are
 * honoured by mappers that register this module.
 */
package renretia.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.deser.ValueInstantiator;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;

import java.io.IOException;
import java.util.Date;

import renretia.model.DataObject;
import renretia.model.Parameter;
import renretia.model.Value;

/**
 * Registers serializers for Date, Value and Parameter, a deserializer for DataObject, plus an
 * instantiator so a Value can be read straight from a JSON scalar.
 */
public class JacksonModule extends SimpleModule {

    public JacksonModule() {
        super("RenreTiaJacksonModule", new Version(1, 0, 0, null, "renretia", "renretia.core"));

        addSerializer(Date.class, new JsonSerializer<Date>() {
            @Override
            public void serialize(Date date, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
                // Fetches the UTC format from DateUtils each time a Date is written, then emits it
                // as a JSON string rather than a numeric timestamp.
                jsonGenerator.writeString(DateUtils.getDateFormatInUTC().format(date));
            }
        });

        addSerializer(Value.class, new JsonSerializer<Value>() {
            @Override
            public void serialize(Value value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {

                // A fresh mapper without this module is used, so writing a Value through it falls
                // back to plain bean serialization. Using the calling mapper would reach this
                // serializer again.
                ObjectMapper mapper = new ObjectMapper();
                mapper.setDateFormat(DateUtils.getDateFormatInUTC());
                // Pairs the introspectors with JAXB as primary and Jackson as secondary, so JAXB
                // annotations win where both apply.
                AnnotationIntrospector intr = AnnotationIntrospector.pair(
                        new JaxbAnnotationIntrospector(),
                        new JacksonAnnotationIntrospector());
                mapper.setAnnotationIntrospector(intr);

                // When the actual value's text equals the display text, the display adds nothing
                // and a compact form is used. For example, actual "red" with display "red" is
                // written as just "red", while actual 3 with display "Three" goes to the
                // full-object branch below.
                if (value.getActual() != null && value.getActual().toString().equals(value.getDisplay())) {
                    // Instead of going out as a bare number like other types, these are routed
                    // through the nested mapper's bean serialization.
                    if (value.getActual() instanceof Long || value.getActual() instanceof Double ) {
                        // Long and Double values are written through a wrapper whose display is null
                        mapper.writeValue(jsonGenerator, new WrapperValue(value.getActual()));
                    } else {
                        // Writes the actual value on its own, dropping the display, which
                        // duplicates it anyway.
                        jsonGenerator.writeObject(value.getActual());
                    }
                } else {
                    // Writes the whole Value as a bean, so both actual and display reach the JSON.
                    mapper.writeValue(jsonGenerator, value);
                }

            }
        });

        addSerializer(Parameter.class, new JsonSerializer<Parameter>() {
            @Override
            public void serialize(Parameter param, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
                // Writes the parameter as an object with its name as the only field; a single value
                // is written directly, several values as a list
                jsonGenerator.writeStartObject();
                jsonGenerator.writeFieldName(param.getName());
                // An empty values list falls into the else branch and is written as [].
                if (param.getValues().size() == 1) {
                    jsonGenerator.writeObject(param.getValues().get(0));
                } else {
                    jsonGenerator.writeObject(param.getValues());
                }
                jsonGenerator.writeEndObject();
            }
        });

        addDeserializer(DataObject.class, new DataObjectDeserializer());

        // Lets Jackson bind a Value from a JSON scalar by wrapping it. For example, "x" becomes
        // Value<String>, true becomes Value<Boolean>, 5 becomes Value<Integer>, a number too large
        // for int becomes Value<Long>, and 1.5 becomes Value<Double>.
        addValueInstantiator(Value.class, new ValueInstantiator() {
            @Override
            public String getValueTypeDesc() {
                return Value.class.getName();
            }

            @Override
            public boolean canCreateUsingDefault() {
                // Returning true lets a JSON object be bound too: an empty Value is constructed
                // and its properties are then set from the object's fields.
                return true;
            }

            @Override
            public Object createUsingDefault(DeserializationContext ctx) throws IOException {
                return new Value();
            }

            @Override
            public Object createFromBoolean(DeserializationContext ctx, boolean value) throws IOException {
                return new Value<Boolean>(value);
            }

            @Override
            public Object createFromString(DeserializationContext ctx, String value) throws IOException {
                return new Value<String>(value);
            }

            @Override
            public Object createFromInt(DeserializationContext ctx, int value) throws IOException {
                return new Value<Integer>(value);
            }

            @Override
            public Object createFromLong(DeserializationContext ctx, long value) throws IOException {
                return new Value<Long>(value);
            }

            @Override
            public Object createFromDouble(DeserializationContext ctx, double value) throws IOException, JsonProcessingException {
                return new Value<Double>(value);
            }
        });

    }

    @Override
    public void setupModule(Module.SetupContext context) {
        // Calling super first installs everything added in the constructor. The introspectors are
        // then appended after any already configured, so they act as fallbacks.
        super.setupModule(context);
        // support both JAXB as well as Jackson annotations...
        context.appendAnnotationIntrospector(new JaxbAnnotationIntrospector());
        context.appendAnnotationIntrospector(new JacksonAnnotationIntrospector());
    }

    /**
     * Overrides getDisplay to return null. It is an inner class, so each instance needs an
     * enclosing JacksonModule, which the serializer that creates it has.
     */
    public class WrapperValue<T> extends Value<T> {

        public WrapperValue(T actual) {
            super(actual);
        }

        @Override
        public String getDisplay() { return null; }
    }

}
