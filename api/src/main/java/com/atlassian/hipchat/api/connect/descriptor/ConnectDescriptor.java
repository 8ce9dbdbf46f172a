/*
 * Models an add-on descriptor, built through a Builder, and compares two descriptors.
 * computeCompatibility returns the first difference it finds, in this order: identity (key and
 * self link), added scopes, added capabilities, removed capabilities, then metadata.
 * computeCategorisedCompatibilities splits an update into two stages. The automatic stage takes
 * the target but keeps the old identity and drops scopes the old descriptor lacked. The
 * user-approved stage covers the rest. Equality covers every field, so stages can be compared with
 * equals.
 */
package com.atlassian.hipchat.api.connect.descriptor;

import com.atlassian.hipchat.api.HipChatScope;

import java.net.URI;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * An add-on's descriptor, and the rules that tell how far one descriptor may replace another.
 */
public class ConnectDescriptor
{
    private final String name;
    private final String description;
    private final String key;
    private final Vendor vendor;
    private final URI selfLink;
    private final URI homePageLink;
    private final ConnectDescriptorCapabilities capabilities;

    /**
     * Reads each builder field once, so later setter calls on the same builder do not reach this
     * descriptor.
     */
    private ConnectDescriptor(Builder builder)
    {
        this.name = builder.name;
        this.description = builder.description;
        this.key = builder.key;
        this.vendor = builder.vendor;
        this.selfLink = builder.selfLink;
        this.homePageLink = builder.homePageLink;
        this.capabilities = builder.capabilities;
    }

    /**
     * The scopes the descriptor's API consumer asks for; empty without one.
     */
    public Set<HipChatScope> getScopes()
    {
        // Relies on capabilities being non-null. The builder starts with an empty capabilities
        // object whose consumer is null, which yields the empty set.
        HipChatApiConsumer consumer = capabilities.hipChatApiConsumer;
        return consumer == null ? Collections.emptySet() : consumer.scopes;
    }

    /**
     * The checks run from identity down to metadata, and the first difference decides; e.g. a
     * target with the same key and self link but one extra scope returns SCOPE_INCREASE even if
     * its name also changed.
     */
    public static ConnectDescriptorCompatibility computeCompatibility(ConnectDescriptor from, ConnectDescriptor to)
    {
        // A missing target counts as compatible, while a missing source counts as a scope
        // increase. The null target is checked first, so two nulls give COMPATIBLE.
        if (to == null)
        {
            return ConnectDescriptorCompatibility.COMPATIBLE;
        }
        if (from == null)
        {
            return ConnectDescriptorCompatibility.SCOPE_INCREASE;
        }
        if (!Objects.equals(from.key, to.key) || !Objects.equals(from.selfLink, to.selfLink))
        {
            return ConnectDescriptorCompatibility.IDENTITY_CHANGE;
        }
        // Only added scopes count. A target with fewer scopes passes; e.g. from {SendMessage,
        // ViewGroup} to {SendMessage} with nothing else changed ends as COMPATIBLE.
        if (!from.getScopes().containsAll(to.getScopes()))
        {
            return ConnectDescriptorCompatibility.SCOPE_INCREASE;
        }
        // Added capabilities are checked before removed ones, so a target that both adds one
        // webhook and drops another reports CAPABILITIES_ADDED.
        if (hasCapabilityMissingFrom(to.capabilities, from.capabilities))
        {
            return ConnectDescriptorCompatibility.CAPABILITIES_ADDED;
        }
        if (hasCapabilityMissingFrom(from.capabilities, to.capabilities))
        {
            return ConnectDescriptorCompatibility.CAPABILITIES_REMOVED;
        }
        // A changed consumer fromName is not compared by the checks above and none of these
        // compares capabilities, so such a change alone ends as COMPATIBLE.
        if (!Objects.equals(from.name, to.name) || !Objects.equals(from.description, to.description)
                || !Objects.equals(from.vendor, to.vendor) || !Objects.equals(from.homePageLink, to.homePageLink))
        {
            return ConnectDescriptorCompatibility.META_DATA_CHANGE;
        }
        return ConnectDescriptorCompatibility.COMPATIBLE;
    }

    /**
     * Splits the move from one descriptor to another in two stages: the automatic one keeps from's key, self
     * link and scopes; the user-approved one is the target itself. A stage that changes nothing is left out.
     */
    public static Map<SynchronisationClassification, ConnectDescriptor> computeCategorisedCompatibilities(
            ConnectDescriptor from, ConnectDescriptor to)
    {
        // Both descriptors must be non-null, since both are read at once. The automatic stage is
        // the target with from's key and self link and with its scopes narrowed to from's; e.g.
        // from {SendMessage} to {SendMessage, ViewGroup} gives an automatic stage with
        // {SendMessage} and to itself as the user-approved stage.
        ConnectDescriptor automatic = cloneWithLimitedScopes(
                to.toBuilder().setKey(from.key).setSelfLink(from.selfLink).build(), from.getScopes());

        // An EnumMap iterates in declaration order, so AUTOMATIC comes before USER_APPROVED.
        Map<SynchronisationClassification, ConnectDescriptor> stages = new EnumMap<>(SynchronisationClassification.class);
        // If the narrowed target equals from, there is nothing to apply automatically; identical
        // descriptors give an empty map.
        if (!automatic.equals(from))
        {
            stages.put(SynchronisationClassification.AUTOMATIC, automatic);
        }
        // If narrowing changed nothing, the whole update is automatic and no approval stage is
        // added.
        if (!to.equals(automatic))
        {
            stages.put(SynchronisationClassification.USER_APPROVED, to);
        }
        return stages;
    }

    /**
     * A copy of the descriptor whose API consumer keeps only the given scopes.
     */
    public static ConnectDescriptor cloneWithLimitedScopes(ConnectDescriptor descriptor, Set<HipChatScope> scopes)
    {
        // Builds new capabilities from the old: the OAuth2 consumer, install callbacks and
        // webhooks are carried over as they are. Only the consumer's scopes are filtered.
        ConnectDescriptorCapabilities capabilities = descriptor.capabilities;
        HipChatApiConsumer consumer = capabilities.hipChatApiConsumer;
        // Scopes are intersected, not replaced, so given scopes the consumer lacks are not added.
        // A null consumer stays null.
        ConnectDescriptorCapabilities.Builder limited = new ConnectDescriptorCapabilities.Builder()
                .setOauth2Consumer(capabilities.oauth2Consumer)
                .setInstallable(capabilities.installable)
                .setHipChatApiConsumer(consumer == null ? null : new HipChatApiConsumer(consumer.fromName,
                        consumer.scopes.stream().filter(scopes::contains).toArray(HipChatScope[]::new)));
        // Webhooks are re-added in their stored order, which the LinkedHashSet keeps.
        capabilities.webhooks.forEach(limited::addWebhook);
        return descriptor.toBuilder().setCapabilities(limited.build()).build();
    }

    /**
     * Whether {@code a} holds a capability that {@code b} lacks or holds otherwise.
     */
    private static boolean hasCapabilityMissingFrom(ConnectDescriptorCapabilities a, ConnectDescriptorCapabilities b)
    {
        // Webhooks compare as sets, so order does not matter. An OAuth2 consumer or installable in
        // a counts as missing if b's is absent or unequal. For the API consumer only its presence
        // counts, not its name or scopes.
        return !b.webhooks.containsAll(a.webhooks)
                || (a.oauth2Consumer != null && !a.oauth2Consumer.equals(b.oauth2Consumer))
                || (a.installable != null && !a.installable.equals(b.installable))
                || (a.hipChatApiConsumer != null && b.hipChatApiConsumer == null);
    }

    /**
     * Carries every field, so setters applied afterwards change only what they name. capabilities
     * is passed as the same object, and that class offers no way to change it.
     */
    private Builder toBuilder()
    {
        return new Builder().setName(name).setDescription(description).setKey(key).setVendor(vendor)
                .setSelfLink(selfLink).setHomePageLink(homePageLink).setCapabilities(capabilities);
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof ConnectDescriptor))
        {
            return false;
        }
        ConnectDescriptor that = (ConnectDescriptor) o;
        // Compares all seven fields, so descriptors that differ only in metadata are unequal; the
        // stage logic in computeCategorisedCompatibilities depends on this.
        return Objects.equals(name, that.name) && Objects.equals(description, that.description)
                && Objects.equals(key, that.key) && Objects.equals(vendor, that.vendor)
                && Objects.equals(selfLink, that.selfLink) && Objects.equals(homePageLink, that.homePageLink)
                && Objects.equals(capabilities, that.capabilities);
    }

    @Override
    public int hashCode()
    {
        // Uses the same seven fields as equals, so equal descriptors have equal hashes.
        return Objects.hash(name, description, key, vendor, selfLink, homePageLink, capabilities);
    }

    /**
     * Each setter returns the builder for chaining. build may be called more than once, each time
     * giving a new descriptor from the current values.
     */
    public static class Builder
    {
        private String name;
        private String description;
        private String key;
        private Vendor vendor;
        private URI selfLink;
        private URI homePageLink;
        /**
         * Starts as empty capabilities so that getScopes and the comparisons can read its fields,
         * unless setCapabilities is given null.
         */
        private ConnectDescriptorCapabilities capabilities = new ConnectDescriptorCapabilities.Builder().build();

        public Builder setName(String name)
        {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description)
        {
            this.description = description;
            return this;
        }

        public Builder setKey(String key)
        {
            this.key = key;
            return this;
        }

        public Builder setVendor(Vendor vendor)
        {
            this.vendor = vendor;
            return this;
        }

        public Builder setSelfLink(URI selfLink)
        {
            this.selfLink = selfLink;
            return this;
        }

        public Builder setHomePageLink(URI homePageLink)
        {
            this.homePageLink = homePageLink;
            return this;
        }

        public Builder setCapabilities(ConnectDescriptorCapabilities capabilities)
        {
            this.capabilities = capabilities;
            return this;
        }

        public ConnectDescriptor build()
        {
            return new ConnectDescriptor(this);
        }
    }
}
