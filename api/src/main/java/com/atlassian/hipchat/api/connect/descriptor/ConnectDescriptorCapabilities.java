/*
 * Immutable set of an add-on's capabilities, built through Builder. Its fields are package-visible
 * so that ConnectDescriptor can compare and copy them directly. equals and hashCode cover all four
 * fields, and webhooks compare as a set regardless of order.
 */
package com.atlassian.hipchat.api.connect.descriptor;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * What an add-on does: its webhooks, OAuth2 consumer, use of the REST API and install callbacks.
 */
public class ConnectDescriptorCapabilities
{
    final Set<Webhook> webhooks;
    final OAuth2Consumer oauth2Consumer;
    final HipChatApiConsumer hipChatApiConsumer;
    final Installable installable;

    private ConnectDescriptorCapabilities(Builder builder)
    {
        // Copies the builder's webhooks into a new ordered set and wraps it, so later addWebhook
        // calls on the same builder do not change objects already built; insertion order is kept.
        this.webhooks = Collections.unmodifiableSet(new LinkedHashSet<>(builder.webhooks));
        this.oauth2Consumer = builder.oauth2Consumer;
        this.hipChatApiConsumer = builder.hipChatApiConsumer;
        this.installable = builder.installable;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof ConnectDescriptorCapabilities))
        {
            return false;
        }
        ConnectDescriptorCapabilities that = (ConnectDescriptorCapabilities) o;
        // webhooks is never null, so it is compared directly; the other three may be null and go
        // through Objects.equals.
        return webhooks.equals(that.webhooks) && Objects.equals(oauth2Consumer, that.oauth2Consumer)
                && Objects.equals(hipChatApiConsumer, that.hipChatApiConsumer) && Objects.equals(installable, that.installable);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(webhooks, oauth2Consumer, hipChatApiConsumer, installable);
    }

    public static class Builder
    {
        private final Set<Webhook> webhooks = new LinkedHashSet<>();
        private OAuth2Consumer oauth2Consumer;
        private HipChatApiConsumer hipChatApiConsumer;
        private Installable installable;

        /**
         * Adding an equal webhook twice keeps one copy, since set membership follows
         * Webhook.equals.
         */
        public Builder addWebhook(Webhook webhook)
        {
            webhooks.add(webhook);
            return this;
        }

        public Builder setOauth2Consumer(OAuth2Consumer oauth2Consumer)
        {
            this.oauth2Consumer = oauth2Consumer;
            return this;
        }

        public Builder setHipChatApiConsumer(HipChatApiConsumer hipChatApiConsumer)
        {
            this.hipChatApiConsumer = hipChatApiConsumer;
            return this;
        }

        public Builder setInstallable(Installable installable)
        {
            this.installable = installable;
            return this;
        }

        /**
         * Can be called more than once; each call captures the webhooks added so far.
         */
        public ConnectDescriptorCapabilities build()
        {
            return new ConnectDescriptorCapabilities(this);
        }
    }
}
