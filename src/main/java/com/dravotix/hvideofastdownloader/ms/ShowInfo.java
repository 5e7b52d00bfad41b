/*
 * Keeps per-type tallies of ad requests, impressions and paid value, and renders them as JSON.
 * Each counter is created on its first increment. reset zeroes the existing counters but keeps
 * their keys, so they still appear in the output. toString ignores the inherited map entries and
 * builds a fresh JSONObject with keys such as "NativeManagerRequested", "NativeManager" and
 * "NativeManagerPaid".
 */
package com.dravotix.hvideofastdownloader.ms;

import java.util.HashMap;

public class ShowInfo extends JSONObject {

    public enum Type {
        NativeManager,
        AppOpenManager,
        InterstitialManager,
        RewardedInterstitialManager;
    }

    private HashMap<Type, Integer> requests = new HashMap<Type, Integer>();
    private HashMap<Type, Integer> impressions = new HashMap<Type, Integer>();
    private HashMap<Type, Double> paid = new HashMap<Type, Double>();

    public void incRequest(Type type) {
        if (requests.containsKey(type)) {
            requests.put(type, requests.get(type) + 1);
        } else {
            requests.put(type, 1);
        }
    }
    public void incImpression(Type type) {
        if (impressions.containsKey(type)) {
            impressions.put(type, impressions.get(type) + 1);
        } else {
            impressions.put(type, 1);
        }
    }
    public void addPaidValue(Type type, double value) {
        // values above 1.0 are scaled down by a million
        if (value > 1.0) {
            // For example, 2500000 becomes 2.5, while 0.8 is added unchanged.
            value = value/1000000.0;
        }
        if (paid.containsKey(type)) {
            paid.put(type, paid.get(type) + value);
        } else {
            paid.put(type, value);
        }
    }

    public void reset() {
        for (Type key : requests.keySet()) {
            requests.put(key, 0);
        }
        for (Type key : impressions.keySet()) {
            impressions.put(key, 0);
        }
        for (Type key : paid.keySet()) {
            paid.put(key, 0d);
        }
    }

    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        for (Type key : requests.keySet()) {
            o.put(key + "Requested", requests.get(key));
        }
        for (Type key : impressions.keySet()) {
            // Impression counts use the bare type name as their key.
            o.put(key + "", impressions.get(key));
        }
        for (Type key : paid.keySet()) {
            o.put(key + "Paid", paid.get(key));
        }
        return o.toString();
    }
}
