/*
 * Immutable card whose four string fields are bound to JSON properties of the same names, both
 * when read through the creator and when written through the getters.
 */
package com.atlassian.hipchat.api.cards;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A card that a room notification may carry.
 */
public class Card
{
    private final String style;
    private final String title;
    private final String description;
    private final String url;

    /**
     * Any property missing from the JSON leaves its field null; none of the four is checked.
     */
    @JsonCreator
    public Card(@JsonProperty("style") String style, @JsonProperty("title") String title,
            @JsonProperty("description") String description, @JsonProperty("url") String url)
    {
        this.style = style;
        this.title = title;
        this.description = description;
        this.url = url;
    }

    public String getStyle()
    {
        return style;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public String getUrl()
    {
        return url;
    }
}
