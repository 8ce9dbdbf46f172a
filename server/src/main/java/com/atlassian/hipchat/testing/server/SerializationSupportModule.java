package com.atlassian.hipchat.testing.server;

import com.atlassian.hipchat.api.groups.PlanType;

import java.io.IOException;
import java.util.Locale;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.module.SimpleModule;

/**
 * Writes what the API model only ever reads the way the API writes it: a plan type as its lower-case
 * value.
 */
public class SerializationSupportModule extends SimpleModule
{
    public SerializationSupportModule()
    {
        super("SerializationSupportModule", new Version(1, 0, 0, null));
        addSerializer(PlanType.class, new JsonSerializer<PlanType>()
        {
            @Override
            public void serialize(PlanType value, JsonGenerator generator, SerializerProvider provider) throws IOException
            {
                generator.writeString(value.name().toLowerCase(Locale.ROOT));
            }
        });
    }
}
