/*
 * Builds ConnectDescriptors whose values all derive from a number n, plus their parts: consumers,
 * OAuth2 consumers, webhooks and installables. Every descriptor starts from the private
 * builder(n), and each variant overrides exactly one field, so it differs from
 * newConnectDescriptor(n) only there. The overload without a number draws n from a shared counter,
 * so each call gets a number no earlier call in the JVM has used.
 */
package com.atlassian.hipchat.api.connect.descriptor;

import com.atlassian.hipchat.api.HipChatScope;

import java.net.URI;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds descriptors whose every field comes from a number, so equal numbers give equal descriptors.
 */
public class ConnectDescriptorTestSupport
{
    /**
     * This counter is static and shared by every test in the JVM. incrementAndGet makes the first
     * number 1, and it is thread-safe, so parallel tests still get distinct numbers.
     */
    static final AtomicLong lastSequenceNumber = new AtomicLong();

    static ConnectDescriptor newConnectDescriptor()
    {
        return newConnectDescriptor(lastSequenceNumber.incrementAndGet());
    }

    static ConnectDescriptor newConnectDescriptor(long n)
    {
        return builder(n).build();
    }

    static ConnectDescriptor newConnectDescriptor(long n, ConnectDescriptorCapabilities capabilities)
    {
        // The capabilities are the only override here. The name, key, vendor and links still come
        // from n.
        return builder(n).setCapabilities(capabilities).build();
    }

    static ConnectDescriptor newConnectDescriptorWithName(long n, String name)
    {
        return builder(n).setName(name).build();
    }

    static ConnectDescriptor newConnectDescriptorWithKey(long n, String key)
    {
        return builder(n).setKey(key).build();
    }

    static ConnectDescriptor newConnectDescriptorWithDescription(long n, String description)
    {
        return builder(n).setDescription(description).build();
    }

    static ConnectDescriptor newConnectDescriptorWithVendor(long n, Vendor vendor)
    {
        return builder(n).setVendor(vendor).build();
    }

    static ConnectDescriptor newConnectDescriptorWithSelfLink(long n, URI selfLink)
    {
        return builder(n).setSelfLink(selfLink).build();
    }

    static ConnectDescriptor newConnectDescriptorWithCapabilities(long n)
    {
        return newConnectDescriptor(n, new ConnectDescriptorCapabilities.Builder()
                .addWebhook(new Webhook(uri("webhook", n), "pattern-" + n, Webhook.EventType.room_enter, "webhook-" + n))
                .setOauth2Consumer(newOAuth2Consumer(n))
                .setHipChatApiConsumer(newHipChatApiConsumerWithScopes(n))
                .setInstallable(new Installable(uri("installed", n), uri("uninstalled", n)))
                .build());
    }

    static HipChatApiConsumer newHipChatApiConsumerWithScopes(long n)
    {
        // The scopes are the same two for every n, so only the consumer's name "consumer-" + n
        // tells two of these apart.
        return new HipChatApiConsumer("consumer-" + n, HipChatScope.SendNotification, HipChatScope.ViewGroup);
    }

    static OAuth2Consumer newOAuth2Consumer(long n)
    {
        return new OAuth2Consumer(uri("redirect", n));
    }

    private static ConnectDescriptor.Builder builder(long n)
    {
        return new ConnectDescriptor.Builder()
                .setName("name-" + n)
                .setDescription("description-" + n)
                .setKey("key-" + n)
                .setVendor(new Vendor(uri("vendor", n), "vendor-" + n))
                .setSelfLink(uri("self", n))
                .setHomePageLink(uri("home", n));
    }

    private static URI uri(String what, long n)
    {
        return URI.create("http://www." + what + "-" + n + ".com");
    }
}
