/*
 * Checks how ConnectDescriptor classifies a change from one descriptor to another, how it splits
 * such a change into staged descriptors, and how it copies a descriptor with a narrower scope set.
 * Most tests build a pair of descriptors through ConnectDescriptorTestSupport, passing both
 * factory calls one shared sequence number so that the two differ only in the field the factory is
 * told to vary. They then hand the pair to testCompatibility, which calls
 * ConnectDescriptor.computeCompatibility in the from-to direction and also checks that each side
 * is COMPATIBLE with itself. The staged and clone tests instead spell out complete descriptors
 * with ConnectDescriptor.Builder and compare whole results with equals. The sequence counter is
 * static state shared by every test that calls incrementAndGet on it, so each such test draws a
 * new value.
 */
package com.atlassian.hipchat.api.connect.descriptor;

import com.atlassian.hipchat.api.HipChatScope;
import com.google.common.collect.Sets;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.Set;

import junit.framework.TestCase;

import org.junit.Assert;
import org.junit.Test;

/**
 * Taken together, the expected results here form the classification rules. A key or self link
 * change gives IDENTITY_CHANGE. A name, description or vendor change gives META_DATA_CHANGE. New
 * capabilities give CAPABILITIES_ADDED and dropped ones CAPABILITIES_REMOVED, while new scopes
 * give SCOPE_INCREASE.
 */
public class ConnectDescriptorTest {
    /**
     * Moving from any descriptor to null counts as COMPATIBLE. Because the helper also compares
     * each side with itself, this test also requires computeCompatibility(null, null) to return
     * COMPATIBLE.
     */
    @Test
    public void testConnectDescriptorCompatibilityFromAnythingToNull() throws Exception {
        final ConnectDescriptor connectDescriptor = ConnectDescriptorTestSupport.newConnectDescriptor();
        testCompatibility(connectDescriptor, null, ConnectDescriptorCompatibility.COMPATIBLE);
    }

    /**
     * The reverse of the previous case: starting from no descriptor, any descriptor is classified
     * as SCOPE_INCREASE rather than COMPATIBLE, so which side is null decides the result.
     */
    @Test
    public void testConnectDescriptorCompatibilityFromNullToAnything() throws Exception {
        final ConnectDescriptor connectDescriptor = ConnectDescriptorTestSupport.newConnectDescriptor();
        testCompatibility(null, connectDescriptor, ConnectDescriptorCompatibility.SCOPE_INCREASE);
    }

    /**
     * The same instance on both sides must be COMPATIBLE; the helper's self-checks repeat this
     * very comparison.
     */
    @Test
    public void testIdenticalConnectDescriptors() throws Exception {
        final ConnectDescriptor connectDescriptor = ConnectDescriptorTestSupport.newConnectDescriptor();
        testCompatibility(connectDescriptor, connectDescriptor, ConnectDescriptorCompatibility.COMPATIBLE);
    }

    /**
     * Two descriptors built by separate calls from the same sequence number must be COMPATIBLE.
     * This is what lets the tests below attribute any other result to the single field they vary.
     */
    @Test
    public void testCompatibleConnectDescriptors() throws Exception {
        // One new number per test, shared by both factory calls below; giving them different
        // numbers would make the pair differ in more than the intended field.
        final long sequenceNumber = ConnectDescriptorTestSupport.lastSequenceNumber.incrementAndGet();
        final ConnectDescriptor connectDescriptorA =
            ConnectDescriptorTestSupport.newConnectDescriptor(sequenceNumber);
        final ConnectDescriptor connectDescriptorB =
            ConnectDescriptorTestSupport.newConnectDescriptor(sequenceNumber);

        testCompatibility(connectDescriptorA, connectDescriptorB, ConnectDescriptorCompatibility.COMPATIBLE);
    }

    /**
     * A changed name alone yields META_DATA_CHANGE, not IDENTITY_CHANGE.
     */
    @Test
    public void testIncompatibleConnectDescriptorsDueToDifferentNames() throws Exception {
        final long sequenceNumber = ConnectDescriptorTestSupport.lastSequenceNumber.incrementAndGet();
        final ConnectDescriptor connectDescriptorA =
            ConnectDescriptorTestSupport.newConnectDescriptorWithName(sequenceNumber, "a");
        final ConnectDescriptor connectDescriptorB =
            ConnectDescriptorTestSupport.newConnectDescriptorWithName(sequenceNumber, "b");

        testCompatibility(connectDescriptorA, connectDescriptorB, ConnectDescriptorCompatibility.META_DATA_CHANGE);
    }

    /**
     * A changed key yields IDENTITY_CHANGE, the classification that
     * testThatIdChangesSupersedeCapabilityAdditions shows winning over capability additions.
     */
    @Test
    public void testIncompatibleConnectDescriptorsDueToDifferentKeys() throws Exception {
        final long sequenceNumber = ConnectDescriptorTestSupport.lastSequenceNumber.incrementAndGet();
        final ConnectDescriptor connectDescriptorA =
            ConnectDescriptorTestSupport.newConnectDescriptorWithKey(sequenceNumber, "a");
        final ConnectDescriptor connectDescriptorB =
            ConnectDescriptorTestSupport.newConnectDescriptorWithKey(sequenceNumber, "b");

        testCompatibility(connectDescriptorA, connectDescriptorB, ConnectDescriptorCompatibility.IDENTITY_CHANGE);
    }

    /**
     * A changed description, like a changed name, yields only META_DATA_CHANGE.
     */
    @Test
    public void testIncompatibleConnectDescriptorsDueToDifferentDescriptions() throws Exception {
        final long sequenceNumber = ConnectDescriptorTestSupport.lastSequenceNumber.incrementAndGet();
        final ConnectDescriptor connectDescriptorA =
            ConnectDescriptorTestSupport.newConnectDescriptorWithDescription(sequenceNumber, "a");
        final ConnectDescriptor connectDescriptorB =
            ConnectDescriptorTestSupport.newConnectDescriptorWithDescription(sequenceNumber, "b");

        testCompatibility(connectDescriptorA, connectDescriptorB, ConnectDescriptorCompatibility.META_DATA_CHANGE);
    }

    /**
     * Vendor is compared as a whole value: changing only its name (first pair) or only its URI
     * (second pair) each gives META_DATA_CHANGE.
     */
    @Test
    public void testIncompatibleConnectDescriptorsDueToDifferentVendors() throws Exception {
        final long sequenceNumber = ConnectDescriptorTestSupport.lastSequenceNumber.incrementAndGet();
        // Embedding the sequence number keeps these URIs distinct from those built by other tests;
        // vendorUri2 and vendorName2 are each used in only one of the two pairs.
        final URI vendorUri1 = new URI("http://www.vendor-uri-1" + sequenceNumber + ".com");
        final URI vendorUri2 = new URI("http://www.vendor-uri-2" + sequenceNumber + ".com");
        final String vendorName1 = "vendor-1-" + sequenceNumber;
        final String vendorName2 = "vendor-2-" + sequenceNumber;

        final ConnectDescriptor connectDescriptorA =
            ConnectDescriptorTestSupport.newConnectDescriptorWithVendor(sequenceNumber, new Vendor(vendorUri1, vendorName1));
        final ConnectDescriptor connectDescriptorB =
            ConnectDescriptorTestSupport.newConnectDescriptorWithVendor(sequenceNumber, new Vendor(vendorUri1, vendorName2));
        // Same vendor URI, different vendor names.
        testCompatibility(connectDescriptorA, connectDescriptorB, ConnectDescriptorCompatibility.META_DATA_CHANGE);

        // D repeats A's vendor so that the second pair differs only in the vendor URI.
        final ConnectDescriptor connectDescriptorD =
            ConnectDescriptorTestSupport.newConnectDescriptorWithVendor(sequenceNumber, new Vendor(vendorUri1, vendorName1));
        final ConnectDescriptor connectDescriptorE =
            ConnectDescriptorTestSupport.newConnectDescriptorWithVendor(sequenceNumber, new Vendor(vendorUri2, vendorName1));
        testCompatibility(connectDescriptorD, connectDescriptorE, ConnectDescriptorCompatibility.META_DATA_CHANGE);
    }

    /**
     * A changed self link, like a changed key, counts as IDENTITY_CHANGE rather than metadata.
     */
    @Test
    public void testIncompatibleConnectDescriptorsDueToDifferentSelfLinks() throws URISyntaxException {
        final long sequenceNumber = ConnectDescriptorTestSupport.lastSequenceNumber.incrementAndGet();
        final ConnectDescriptor connectDescriptorA =
            ConnectDescriptorTestSupport.newConnectDescriptorWithSelfLink(sequenceNumber, new URI("http://www.self-link-a.com"));
        final ConnectDescriptor connectDescriptorB =
            ConnectDescriptorTestSupport.newConnectDescriptorWithSelfLink(sequenceNumber, new URI("http://www.self-link-b.com"));

        testCompatibility(connectDescriptorA, connectDescriptorB, ConnectDescriptorCompatibility.IDENTITY_CHANGE);
    }

    /**
     * Capability sets produced by two separate factory calls with the same number must compare
     * COMPATIBLE. Checking both argument orders catches a comparison that holds in one direction
     * only.
     */
    @Test
    public void testCompatibleConnectDescriptorsWithDifferentMapsOfSameCapabilities() throws URISyntaxException {
        final long sequenceNumber = ConnectDescriptorTestSupport.lastSequenceNumber.incrementAndGet();
        final ConnectDescriptor connectDescriptorA = ConnectDescriptorTestSupport.newConnectDescriptorWithCapabilities(sequenceNumber);
        final ConnectDescriptor connectDescriptorB = ConnectDescriptorTestSupport.newConnectDescriptorWithCapabilities(sequenceNumber);

        testCompatibility(connectDescriptorA, connectDescriptorB, ConnectDescriptorCompatibility.COMPATIBLE);
        testCompatibility(connectDescriptorB, connectDescriptorA, ConnectDescriptorCompatibility.COMPATIBLE);
    }

    /**
     * One descriptor has only a HipChat API consumer carrying scopes, the other only an OAuth2
     * consumer. The expected results are asymmetric, because each direction both drops one
     * consumer and gains the other.
     */
    @Test
    public void testIncompatibleConnectDescriptorsDueToDifferentCapabilities() throws URISyntaxException {
        final long sequenceNumber = ConnectDescriptorTestSupport.lastSequenceNumber.incrementAndGet();
        final ConnectDescriptorCapabilities capabilitiesWithScopes = new ConnectDescriptorCapabilities.Builder()
                .setHipChatApiConsumer(ConnectDescriptorTestSupport.newHipChatApiConsumerWithScopes(sequenceNumber))
                .build();
        final ConnectDescriptorCapabilities capabilitiesWithoutScopes = new ConnectDescriptorCapabilities.Builder()
                .setOauth2Consumer(ConnectDescriptorTestSupport.newOAuth2Consumer(sequenceNumber))
                .build();

        final ConnectDescriptor connectDescriptorWithScopes = ConnectDescriptorTestSupport.newConnectDescriptor(sequenceNumber,
                capabilitiesWithScopes);
        final ConnectDescriptor connectDescriptorWithoutScopes = ConnectDescriptorTestSupport.newConnectDescriptor(sequenceNumber,
                capabilitiesWithoutScopes);

        // Scopes are dropped and an OAuth2 consumer is added: the addition is what gets reported.
        testCompatibility(connectDescriptorWithScopes, connectDescriptorWithoutScopes, ConnectDescriptorCompatibility.CAPABILITIES_ADDED);
        // The OAuth2 consumer is dropped and a scoped API consumer is gained: gaining scopes is
        // reported as SCOPE_INCREASE, not as CAPABILITIES_ADDED.
        testCompatibility(connectDescriptorWithoutScopes, connectDescriptorWithScopes, ConnectDescriptorCompatibility.SCOPE_INCREASE);
    }


    /**
     * Three webhook cases go through the helper below, each checked in both directions. Replacing
     * one webhook with a different one is CAPABILITIES_ADDED both ways, so a swap is reported as
     * an addition rather than a removal.
     */
    @Test
    public void testIncompatibleConnectDescriptorsDueToChangedWebhooks() throws URISyntaxException {
        testIncompatibleConnectDescriptorsDueToChangedWebhooks(
            ConnectDescriptorCompatibility.CAPABILITIES_ADDED,
            ConnectDescriptorCompatibility.CAPABILITIES_ADDED,
            new Webhook(new URI("http://www.urlA.com"), "patternA", Webhook.EventType.room_enter, "nameA"),
            new Webhook(new URI("http://www.urlB.com"), "patternB", Webhook.EventType.room_enter, "nameB"));

        // Two separately constructed webhooks with equal fields must compare COMPATIBLE, so
        // webhook comparison depends on field values, not on instances.
        testIncompatibleConnectDescriptorsDueToChangedWebhooks(
            ConnectDescriptorCompatibility.COMPATIBLE,
            ConnectDescriptorCompatibility.COMPATIBLE,
            new Webhook(new URI("http://www.urlA.com"), "patternA", Webhook.EventType.room_enter, "nameA"),
            new Webhook(new URI("http://www.urlA.com"), "patternA", Webhook.EventType.room_enter, "nameA"));

        // B holds a copy of A's webhook plus one more, so A to B only adds (CAPABILITIES_ADDED)
        // and B to A only removes (CAPABILITIES_REMOVED).
        testIncompatibleConnectDescriptorsDueToChangedWebhooks(
            ConnectDescriptorCompatibility.CAPABILITIES_ADDED,
            ConnectDescriptorCompatibility.CAPABILITIES_REMOVED,
            new Webhook(new URI("http://www.urlA.com"), "patternA", Webhook.EventType.room_enter, "nameA"),
            new Webhook(new URI("http://www.urlA.com"), "patternA", Webhook.EventType.room_enter, "nameA"),
            new Webhook(new URI("http://www.urlB.com"), "patternB", Webhook.EventType.room_enter, "nameB"));
    }

    /**
     * One change that removes the webhook, OAuth2 consumer and installable, adds the AdminGroup
     * scope, and also changes key and self link. It is expected to split into exactly two staged
     * descriptors keyed by SynchronisationClassification.
     */
    @Test
    public void testComputeStagedCompatibilitiesWhereCapabilitiesRemovedAndScopesAdded() throws URISyntaxException {
        final ConnectDescriptor fromDescriptor = new ConnectDescriptor.Builder()
                .setName("any-name")
                .setDescription("any-description")
                .setKey("any-key")
                .setVendor(new Vendor(new URI("http://www.any-vendor-uri.com"), "any-vendor-name"))
                .setSelfLink(new URI("http://www.any-self-link.com"))
                .setHomePageLink(new URI("http://www.any-home-page-link.com"))
                .setCapabilities(new ConnectDescriptorCapabilities.Builder()
                        .addWebhook(new Webhook(new URI("http://www.any-webhook-uri.com"), "any-pattern", Webhook.EventType.room_exit, "any-name"))
                        .setOauth2Consumer(new OAuth2Consumer(new URI("http://www.redirection-uri-a.com")))
                        .setHipChatApiConsumer(new HipChatApiConsumer("any-consumer-name", HipChatScope.AdminRoom))
                        .setInstallable(new Installable(new URI("http://www.any-installed-uri.com"), new URI("http://www.any-uninstalled-uri.com")))
                        .build()
                )
                .build();
        final ConnectDescriptor toDescriptor = new ConnectDescriptor.Builder()
                .setName("any-name")
                .setDescription("any-description")
                .setKey("updated-key")
                .setVendor(new Vendor(new URI("http://www.any-vendor-uri.com"), "any-vendor-name"))
                .setSelfLink(new URI("http://www.updated-self-link.com"))
                .setHomePageLink(new URI("http://www.any-home-page-link.com"))
                .setCapabilities(new ConnectDescriptorCapabilities.Builder()
                        .setOauth2Consumer(null)
                        .setHipChatApiConsumer(new HipChatApiConsumer("any-consumer-name", HipChatScope.AdminRoom, HipChatScope.AdminGroup))
                        .setInstallable(null)
                        .build()
                )
                .build();

        // The map holds one descriptor per stage; the size check below ensures that no third stage
        // appears.
        final Map<SynchronisationClassification,ConnectDescriptor> compatibilitiesToDescriptors = ConnectDescriptor.computeCategorisedCompatibilities(fromDescriptor, toDescriptor);

        Assert.assertEquals(2L, compatibilitiesToDescriptors.size());

        // The AUTOMATIC stage is expected to keep the from descriptor's key, self link and
        // original AdminRoom-only scope, while already dropping the removed capabilities.
        final ConnectDescriptor actualCapabilitiesAddedDescriptor = compatibilitiesToDescriptors.get(SynchronisationClassification.AUTOMATIC);
        // The USER_APPROVED stage is expected to equal the full target, with the new key, new self
        // link and added AdminGroup scope.
        final ConnectDescriptor actualScopeIncreaseDescriptor = compatibilitiesToDescriptors.get(SynchronisationClassification.USER_APPROVED);

        // Built by hand rather than reused from either input, because the expected value mixes the
        // two sides: identity and scopes come from the from descriptor, and the emptied
        // capabilities come from the to descriptor.
        final ConnectDescriptor expectedCapabilitiesAddedDescriptor = new ConnectDescriptor.Builder()
                .setName("any-name")
                .setDescription("any-description")
                .setKey("any-key")
                .setVendor(new Vendor(new URI("http://www.any-vendor-uri.com"), "any-vendor-name"))
                .setSelfLink(new URI("http://www.any-self-link.com"))
                .setHomePageLink(new URI("http://www.any-home-page-link.com"))
                .setCapabilities(new ConnectDescriptorCapabilities.Builder()
                        .setOauth2Consumer(null)
                        .setHipChatApiConsumer(new HipChatApiConsumer("any-consumer-name", HipChatScope.AdminRoom))
                        .setInstallable(null)
                        .build()
                )
                .build();

        // Field for field the same as toDescriptor. Building it again means the assertion relies
        // on ConnectDescriptor.equals comparing content, not on reference identity.
        final ConnectDescriptor expectedScopeIncreaseDescriptor = new ConnectDescriptor.Builder()
                .setName("any-name")
                .setDescription("any-description")
                .setKey("updated-key")
                .setVendor(new Vendor(new URI("http://www.any-vendor-uri.com"), "any-vendor-name"))
                .setSelfLink(new URI("http://www.updated-self-link.com"))
                .setHomePageLink(new URI("http://www.any-home-page-link.com"))
                .setCapabilities(new ConnectDescriptorCapabilities.Builder()
                        .setOauth2Consumer(null)
                        .setHipChatApiConsumer(new HipChatApiConsumer("any-consumer-name", HipChatScope.AdminRoom, HipChatScope.AdminGroup))
                        .setInstallable(null)
                        .build()
                )
                .build();

        Assert.assertEquals(expectedCapabilitiesAddedDescriptor, actualCapabilitiesAddedDescriptor);
        Assert.assertEquals(expectedScopeIncreaseDescriptor, actualScopeIncreaseDescriptor);
    }

    /**
     * The mirror case: a webhook, OAuth2 consumer, installable and the AdminGroup scope are all
     * added while the key changes and the self link stays. Although computeCompatibility would
     * report IDENTITY_CHANGE for such a key change (see the next test), the categorised split
     * still produces both stages.
     */
    @Test
    public void testComputeStagedCompatibilitiesCapabilitiesAddedAndScopesAdded() throws URISyntaxException {
            final ConnectDescriptor fromDescriptor = new ConnectDescriptor.Builder()
                .setName("any-name")
                .setDescription("any-description")
                .setKey("any-key")
                .setVendor(new Vendor(new URI("http://www.any-vendor-uri.com"), "any-vendor-name"))
                .setSelfLink(new URI("http://www.static-self-link.com"))
                .setHomePageLink(new URI("http://www.any-home-page-link.com"))
                .setCapabilities(new ConnectDescriptorCapabilities.Builder()
                    .setOauth2Consumer(null)
                    .setHipChatApiConsumer(new HipChatApiConsumer("any-consumer-name", HipChatScope.AdminRoom))
                    .setInstallable(null)
                    .build()
                )
                .build();
        final ConnectDescriptor toDescriptor = new ConnectDescriptor.Builder()
                .setName("any-name")
                .setDescription("any-description")
                .setKey("updated-key")
                .setVendor(new Vendor(new URI("http://www.any-vendor-uri.com"), "any-vendor-name"))
                .setSelfLink(new URI("http://www.static-self-link.com"))
                .setHomePageLink(new URI("http://www.any-home-page-link.com"))
                .setCapabilities(new ConnectDescriptorCapabilities.Builder()
                    .addWebhook(new Webhook(new URI("http://www.any-webhook-uri.com"), "any-pattern", Webhook.EventType.room_exit, "any-name"))
                    .setOauth2Consumer(new OAuth2Consumer(new URI("http://www.redirection-uri-a.com")))
                    .setHipChatApiConsumer(new HipChatApiConsumer("any-consumer-name", HipChatScope.AdminRoom, HipChatScope.AdminGroup))
                    .setInstallable(new Installable(new URI("http://www.any-installed-uri.com"), new URI("http://www.any-uninstalled-uri.com")))
                    .build()
                )
                .build();

        final Map<SynchronisationClassification,ConnectDescriptor> compatibilitiesToDescriptors = ConnectDescriptor.computeCategorisedCompatibilities(fromDescriptor, toDescriptor);

        // Again exactly two stages, one per SynchronisationClassification value looked up below.
        Assert.assertEquals(2L, compatibilitiesToDescriptors.size());

        final ConnectDescriptor actualCapabilitiesAddedDescriptor = compatibilitiesToDescriptors.get(SynchronisationClassification.AUTOMATIC);
        final ConnectDescriptor actualScopeIncreaseDescriptor = compatibilitiesToDescriptors.get(SynchronisationClassification.USER_APPROVED);

        // Expected AUTOMATIC stage: old key, every new capability, but only the old AdminRoom
        // scope. The scope increase is therefore held back for the approved stage.
        final ConnectDescriptor expectedCapabilitiesAddedDescriptor = new ConnectDescriptor.Builder()
                .setName("any-name")
                .setDescription("any-description")
                .setKey("any-key")
                .setVendor(new Vendor(new URI("http://www.any-vendor-uri.com"), "any-vendor-name"))
                .setSelfLink(new URI("http://www.static-self-link.com"))
                .setHomePageLink(new URI("http://www.any-home-page-link.com"))
                .setCapabilities(new ConnectDescriptorCapabilities.Builder()
                        .addWebhook(new Webhook(new URI("http://www.any-webhook-uri.com"), "any-pattern", Webhook.EventType.room_exit, "any-name"))
                        .setOauth2Consumer(new OAuth2Consumer(new URI("http://www.redirection-uri-a.com")))
                        .setHipChatApiConsumer(new HipChatApiConsumer("any-consumer-name", HipChatScope.AdminRoom))
                        .setInstallable(new Installable(new URI("http://www.any-installed-uri.com"), new URI("http://www.any-uninstalled-uri.com")))
                        .build()
                )
                .build();

        // Expected USER_APPROVED stage: identical to toDescriptor, including the AdminGroup scope
        // and the updated key.
        final ConnectDescriptor expectedScopeIncreaseDescriptor = new ConnectDescriptor.Builder()
                .setName("any-name")
                .setDescription("any-description")
                .setKey("updated-key")
                .setVendor(new Vendor(new URI("http://www.any-vendor-uri.com"), "any-vendor-name"))
                .setSelfLink(new URI("http://www.static-self-link.com"))
                .setHomePageLink(new URI("http://www.any-home-page-link.com"))
                .setCapabilities(new ConnectDescriptorCapabilities.Builder()
                        .addWebhook(new Webhook(new URI("http://www.any-webhook-uri.com"), "any-pattern", Webhook.EventType.room_exit, "any-name"))
                        .setOauth2Consumer(new OAuth2Consumer(new URI("http://www.redirection-uri-a.com")))
                        .setHipChatApiConsumer(new HipChatApiConsumer("any-consumer-name", HipChatScope.AdminRoom, HipChatScope.AdminGroup))
                        .setInstallable(new Installable(new URI("http://www.any-installed-uri.com"), new URI("http://www.any-uninstalled-uri.com")))
                        .build()
                )
                .build();

        Assert.assertEquals(expectedCapabilitiesAddedDescriptor, actualCapabilitiesAddedDescriptor);
        Assert.assertEquals(expectedScopeIncreaseDescriptor, actualScopeIncreaseDescriptor);
    }

    /**
     * A key change combined with an added webhook, OAuth2 consumer and installable, with scopes
     * unchanged, must be reported as IDENTITY_CHANGE rather than CAPABILITIES_ADDED. So when a
     * change involves several categories, the identity classification takes precedence over the
     * capability one.
     */
    @Test
    public void testThatIdChangesSupersedeCapabilityAdditions() throws URISyntaxException {
        final ConnectDescriptor fromDescriptor = new ConnectDescriptor.Builder()
            .setName("any-name")
            .setDescription("any-description")
            .setKey("any-key")
            .setVendor(new Vendor(new URI("http://www.any-vendor-uri.com"), "any-vendor-name"))
            .setSelfLink(new URI("http://www.static-self-link.com"))
            .setHomePageLink(new URI("http://www.any-home-page-link.com"))
            .setCapabilities(new ConnectDescriptorCapabilities.Builder()
                .setOauth2Consumer(null)
                .setHipChatApiConsumer(new HipChatApiConsumer("any-consumer-name", HipChatScope.AdminRoom))
                .setInstallable(null)
                .build()
            )
            .build();
        final ConnectDescriptor toDescriptor = new ConnectDescriptor.Builder()
                .setName("any-name")
                .setDescription("any-description")
                .setKey("updated-key")
                .setVendor(new Vendor(new URI("http://www.any-vendor-uri.com"), "any-vendor-name"))
                .setSelfLink(new URI("http://www.static-self-link.com"))
                .setHomePageLink(new URI("http://www.any-home-page-link.com"))
                .setCapabilities(new ConnectDescriptorCapabilities.Builder()
                    .addWebhook(new Webhook(new URI("http://www.any-webhook-uri.com"), "any-pattern", Webhook.EventType.room_exit, "any-name"))
                    .setOauth2Consumer(new OAuth2Consumer(new URI("http://www.redirection-uri-a.com")))
                    .setHipChatApiConsumer(new HipChatApiConsumer("any-consumer-name", HipChatScope.AdminRoom))
                    .setInstallable(new Installable(new URI("http://www.any-installed-uri.com"), new URI("http://www.any-uninstalled-uri.com")))
                    .build()
                )
                .build();

        // Called directly rather than through testCompatibility, so no self-compatibility checks
        // are made for this pair.
        Assert.assertEquals(ConnectDescriptorCompatibility.IDENTITY_CHANGE, ConnectDescriptor.computeCompatibility(fromDescriptor, toDescriptor));

    }

    /**
     * cloneWithLimitedScopes is given a descriptor with six scopes and a set of four of them. The
     * clone must carry exactly those four and match the target in every other field.
     */
    @Test
    public void testCloneWithLimitedScopes() throws URISyntaxException {
        // Guava's immutableEnumSet builds an immutable set. The same set serves as the scope limit
        // passed to the clone call and, converted to an array, as the expected consumer scopes.
        final Set<HipChatScope> scopesInUseWhenNoDescriptorAvailable =
            Sets.immutableEnumSet(
                HipChatScope.AdminGroup,
                HipChatScope.ViewGroup,
                HipChatScope.SendMessage,
                HipChatScope.SendNotification);

        // toArray(T[]) takes its result's element type from the argument and allocates a new array
        // whenever the argument is too small to hold all four elements.
        final HipChatScope[] scopesInUseWhenNoDescriptorAvailableArray = scopesInUseWhenNoDescriptorAvailable.toArray(
                HipChatScope.EMPTY_SCOPES_ARRAY);

        // The four limited scopes plus ManageRooms and ViewMessages, the two that the clone must
        // drop.
        final HipChatScope[] targetScopes =
            new HipChatScope[] {
                HipChatScope.AdminGroup,
                HipChatScope.ViewGroup,
                HipChatScope.SendMessage,
                HipChatScope.SendNotification,
                HipChatScope.ManageRooms,
                HipChatScope.ViewMessages
        };

        final ConnectDescriptor targetDescriptor = new ConnectDescriptor.Builder()
                .setName("any-name")
                .setDescription("any-description")
                .setKey("updated-key")
                .setVendor(new Vendor(new URI("http://www.any-vendor-uri.com"), "any-vendor-name"))
                .setSelfLink(new URI("http://www.static-self-link.com"))
                .setHomePageLink(new URI("http://www.any-home-page-link.com"))
                .setCapabilities(new ConnectDescriptorCapabilities.Builder()
                        .addWebhook(new Webhook(new URI("http://www.any-webhook-uri.com"), "any-pattern", Webhook.EventType.room_exit, "any-name"))
                        .setOauth2Consumer(new OAuth2Consumer(new URI("http://www.redirection-uri-a.com")))
                        .setHipChatApiConsumer(new HipChatApiConsumer("any-consumer-name", targetScopes))
                        .setInstallable(new Installable(new URI("http://www.any-installed-uri.com"), new URI("http://www.any-uninstalled-uri.com")))
                        .build()
                )
                .build();

        // Identical to targetDescriptor except that the API consumer carries only the four limited
        // scopes.
        final ConnectDescriptor expectedClonedDescriptor = new ConnectDescriptor.Builder()
                .setName("any-name")
                .setDescription("any-description")
                .setKey("updated-key")
                .setVendor(new Vendor(new URI("http://www.any-vendor-uri.com"), "any-vendor-name"))
                .setSelfLink(new URI("http://www.static-self-link.com"))
                .setHomePageLink(new URI("http://www.any-home-page-link.com"))
                .setCapabilities(new ConnectDescriptorCapabilities.Builder()
                        .addWebhook(new Webhook(new URI("http://www.any-webhook-uri.com"), "any-pattern", Webhook.EventType.room_exit, "any-name"))
                        .setOauth2Consumer(new OAuth2Consumer(new URI("http://www.redirection-uri-a.com")))
                        .setHipChatApiConsumer(new HipChatApiConsumer("any-consumer-name", scopesInUseWhenNoDescriptorAvailableArray))
                        .setInstallable(new Installable(new URI("http://www.any-installed-uri.com"), new URI("http://www.any-uninstalled-uri.com")))
                        .build()
                )
                .build();

       // The limit here is a subset of the target's scopes, so the expected result is exactly that
       // subset.
       final ConnectDescriptor clonedDescriptor = ConnectDescriptor.cloneWithLimitedScopes(
                targetDescriptor,
                scopesInUseWhenNoDescriptorAvailable
        );

        // The two containsAll checks together prove set equality whatever the ordering or set
        // implementation. They run before the stricter whole-descriptor equals, so a scope
        // mismatch fails first, with a narrower message.
        final Set<HipChatScope> clonedScopes = clonedDescriptor.getScopes();
        TestCase.assertTrue(clonedScopes.containsAll(scopesInUseWhenNoDescriptorAvailable));
        TestCase.assertTrue(scopesInUseWhenNoDescriptorAvailable.containsAll(clonedScopes));
        Assert.assertEquals(expectedClonedDescriptor, clonedDescriptor);
    }


    /**
     * Builds one descriptor whose capabilities hold only webhookA and another holding every
     * webhook of webhookBArray in order, both from one new sequence number. It then checks each
     * direction against its own expected result, since webhook changes are not symmetric.
     */
    private void testIncompatibleConnectDescriptorsDueToChangedWebhooks(ConnectDescriptorCompatibility expectedCompatibilityAtoB, ConnectDescriptorCompatibility expectedCompatibilityBtoA, Webhook webhookA, Webhook... webhookBArray) throws URISyntaxException {
        final long sequenceNumber = ConnectDescriptorTestSupport.lastSequenceNumber.incrementAndGet();
        final ConnectDescriptorCapabilities capabilitiesWithWebhookA = new ConnectDescriptorCapabilities.Builder()
                .addWebhook(webhookA)
                .build();

        final ConnectDescriptorCapabilities.Builder capabilitiesWithWebhookBBuilder = new ConnectDescriptorCapabilities.Builder();
        // An explicit null array leaves B with no webhooks; the callers above always pass at least
        // one webhook.
        if (webhookBArray != null) {
            for (final Webhook webhookB : webhookBArray) {
                capabilitiesWithWebhookBBuilder.addWebhook(webhookB);
            }
        }
        final ConnectDescriptorCapabilities capabilitiesWithWebhookB = capabilitiesWithWebhookBBuilder.build();

        // These two descriptors differ only in their webhook lists.
        final ConnectDescriptor connectDescriptorWithWebhookA = ConnectDescriptorTestSupport.newConnectDescriptor(sequenceNumber,
                capabilitiesWithWebhookA);
        final ConnectDescriptor connectDescriptorWithWebhookB = ConnectDescriptorTestSupport.newConnectDescriptor(sequenceNumber,
                capabilitiesWithWebhookB);

        // A is the starting point and B the target here; the second call swaps the roles.
        testCompatibility(connectDescriptorWithWebhookA, connectDescriptorWithWebhookB, expectedCompatibilityAtoB);
        testCompatibility(connectDescriptorWithWebhookB, connectDescriptorWithWebhookA, expectedCompatibilityBtoA);
    }

    /**
     * Asserts the from-to classification, then that each argument is COMPATIBLE with itself, which
     * catches a computeCompatibility that reports changes between equal inputs. It is
     * package-private and static, so other tests in this package can call it. When an argument is
     * null, its self-check becomes computeCompatibility(null, null), which must also yield
     * COMPATIBLE.
     */
    static void testCompatibility(
        final ConnectDescriptor connectDescriptorA,
        final ConnectDescriptor connectDescriptorB,
        final ConnectDescriptorCompatibility expectedCompatibility) {
        // Argument order matters: the first descriptor is the starting point and the second the
        // target, and several tests above expect different results when the two are swapped.
        final ConnectDescriptorCompatibility aCompatibilityWithB = ConnectDescriptor.computeCompatibility(connectDescriptorA, connectDescriptorB);
        TestCase.assertEquals(expectedCompatibility, aCompatibilityWithB);

        // Comparing an argument with itself must never report a change, whatever the expected
        // result of the cross comparison.
        final ConnectDescriptorCompatibility aCompatibilityWithA = ConnectDescriptor.computeCompatibility(connectDescriptorA, connectDescriptorA);
        TestCase.assertEquals(ConnectDescriptorCompatibility.COMPATIBLE, aCompatibilityWithA);

        final ConnectDescriptorCompatibility bCompatibilityWithB = ConnectDescriptor.computeCompatibility(connectDescriptorB, connectDescriptorB);
        TestCase.assertEquals(ConnectDescriptorCompatibility.COMPATIBLE, bCompatibilityWithB);
    }

}
