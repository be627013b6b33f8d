package com.tellanor.admediation.sdk;

import android.app.Activity;
import android.content.Context;

import com.tellanor.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One mediation placement of one format (the subclasses set adCategory). load takes the
 * placement's networks from the config that AdMediationSDK fetched, creates each network's adapter
 * by its name ("AdAdapters" + the capitalised name), hands it its entry of the config and loads
 * them all; when every adapter has answered, the loaded one with the highest bidding price is
 * chosen (config order among equal or missing prices) and show plays it. Every event reaches the
 * caller's listeners under the mediation placement id, whatever id the network reports.
 */
public class BaseAd {
    private static final String ADAPTER_CLASS_PREFIX = "com.tellanor.admediation.sdk.adapters.AdAdapters";
    private static final String NOT_READY = "Not Ready";

    /**
     * NEW until load; LOADING until every adapter has answered; READY with a chosen network;
     * SHOWING until it closes; DONE after a failed load or a show, when the ad is used up.
     */
    private enum State {NEW, LOADING, READY, SHOWING, DONE}

    protected Const.AdCategory adCategory = Const.AdCategory.REWARDED_VIDEO;
    protected final String placementId;

    private AdListener adListener = null;
    private VideoAdListener videoAdListener = null;
    private RewardedVideoAdListener rewardedVideoAdListener = null;

    private State state = State.NEW;
    private final List<Network> networks = new ArrayList<>();
    private Network chosen = null;
    private int pending = 0;
    private final StringBuilder loadErrors = new StringBuilder();

    /** The context and app id are the SDK's (SdkConfig); each network's come from the placement config. */
    public BaseAd(Context context, String adAppId, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.videoAdListener = listener;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.rewardedVideoAdListener = listener;
    }

    /**
     * True when this ad can no longer be loaded or shown (its load failed or it has been shown),
     * so AdMediationSDK makes a new one; an ad that is loading, ready or showing is kept.
     */
    public synchronized boolean isNotReady() {
        return state == State.NEW || state == State.DONE;
    }

    public boolean isAdReady(Activity activity) {
        Network network;
        synchronized (this) {
            network = state == State.READY ? chosen : null;
        }
        if (network == null) return false;
        try {
            switch (adCategory) {
                case REWARDED_VIDEO:
                    return network.adapter.rewardedVideoAdIsReady(activity, network.context);
                case INTERSTITIAL:
                    return network.adapter.interstitialAdIsReady(activity, network.context);
                case INTERSTITIAL_VIDEO:
                    return network.adapter.interstitialVideoAdIsReady(activity, network.context);
                default:
                    return false;
            }
        } catch (Throwable t) {
            Logger.error(placementId + " ready check", t);
            return false;
        }
    }

    /**
     * Loading again while loading or showing does nothing; a ready ad reports loaded again; one
     * whose network no longer has it ready loads anew.
     */
    public void loadAd(Activity activity) {
        synchronized (this) {
            if (state == State.LOADING || state == State.SHOWING) return;
        }
        if (isAdReady(activity)) {
            if (adListener != null) adListener.onAdLoaded(placementId);
            return;
        }
        AdPlacement placement = AdMediationSDK.getPlacementInfo(placementId);
        String error = null;
        if (AdMediationSDK.getApplicationStatus() != 1) {
            error = "application is not active";
        } else if (placement == null) {
            error = "placement " + placementId + " not found";
        } else if (placement.getStatus() != 1) {
            error = "placement " + placementId + " is not active";
        } else if (Const.getAdCategory(placement.category) != adCategory) {
            error = "placement " + placementId + " is not " + Const.getAdCategory(adCategory);
        }
        List<Network> created = new ArrayList<>();
        if (error == null) {
            JSONArray entries = placement.networks;
            for (int i = 0; entries != null && i < entries.length(); i++) {
                Network network = createNetwork(activity, entries.optJSONObject(i));
                if (network != null) created.add(network);
            }
            if (created.isEmpty()) error = "placement " + placementId + " has no network";
        }
        if (error != null) {
            synchronized (this) {
                state = State.DONE;
            }
            Logger.warning(error);
            if (adListener != null) adListener.onAdLoadFail(placementId, error);
            return;
        }
        synchronized (this) {
            networks.clear();
            networks.addAll(created);
            chosen = null;
            loadErrors.setLength(0);
            pending = created.size();
            state = State.LOADING;
        }
        for (Network network : created) {
            try {
                switch (adCategory) {
                    case REWARDED_VIDEO:
                        network.adapter.loadRewardedVideoAd(activity, network.context);
                        break;
                    case INTERSTITIAL:
                        network.adapter.loadInterstitialAd(activity, network.context);
                        break;
                    case INTERSTITIAL_VIDEO:
                        network.adapter.loadInterstitialVideoAd(activity, network.context);
                        break;
                    default:
                        loadAnswered(network, false, "unsupported category " + adCategory);
                }
            } catch (Throwable t) {
                Logger.error(network.name + " load", t);
                loadAnswered(network, false, String.valueOf(t));
            }
        }
    }

    public void showAd(Activity activity) {
        Network network;
        synchronized (this) {
            network = state == State.READY ? chosen : null;
            if (network != null) state = State.SHOWING;
        }
        if (network == null) {
            if (adListener != null) adListener.onAdShowFail(placementId, NOT_READY);
            return;
        }
        try {
            switch (adCategory) {
                case REWARDED_VIDEO:
                    network.adapter.showRewardedVideoAd(activity, network.context);
                    break;
                case INTERSTITIAL:
                    network.adapter.showInterstitialAd(activity, network.context);
                    break;
                default:
                    network.adapter.showInterstitialVideoAd(activity, network.context);
            }
        } catch (Throwable t) {
            Logger.error(network.name + " show", t);
            finished();
            if (adListener != null) adListener.onAdShowFail(placementId, String.valueOf(t));
        }
    }

    /** The adapter named in the entry, initialised, or null when it can't be had. */
    private Network createNetwork(Activity activity, JSONObject entry) {
        String name = entry == null ? "" : entry.optString("network");
        if (name.isEmpty()) return null;
        try {
            String className = ADAPTER_CLASS_PREFIX + name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
            AdAdapters adapter = (AdAdapters) Class.forName(className).getDeclaredConstructor().newInstance();
            Network network = new Network(name, adapter, new AdNetworkContext(activity, entry));
            adapter.setAdListener(network.listener);
            adapter.setVideoAdListener(videoListener);
            adapter.setRewardedVideoAdListener(rewardListener);
            adapter.init(activity, network.context);
            return network;
        } catch (Throwable t) {
            Logger.error("no adapter for network " + name, t);
            return null;
        }
    }

    /** Counts one adapter's load answer; the last one decides the placement's load result. */
    private void loadAnswered(Network network, boolean loaded, String error) {
        Network winner;
        synchronized (this) {
            if (state != State.LOADING || network.answered) return;
            network.answered = true;
            network.loaded = loaded;
            if (!loaded) loadErrors.append(loadErrors.length() > 0 ? "; " : "").append(network.name).append(": ").append(error);
            if (--pending > 0) return;
            chosen = choose();
            state = chosen != null ? State.READY : State.DONE;
            winner = chosen;
        }
        if (winner != null) {
            Logger.debug(placementId + " plays " + winner.name);
            if (adListener != null) adListener.onAdLoaded(placementId);
        } else {
            if (adListener != null) adListener.onAdLoadFail(placementId, loadErrors.toString());
        }
    }

    /**
     * The loaded network with the highest bidding price (adapters answer -1 when they have none);
     * when the winner has a price, it hears it won against the second price and the others that
     * loaded hear they lost.
     */
    private Network choose() {
        Network best = null;
        double bestPrice = 0;
        Double secondPrice = null;
        for (Network network : networks) {
            if (!network.loaded) continue;
            double price = network.price();
            if (best == null || price > bestPrice) {
                if (best != null) secondPrice = bestPrice;
                best = network;
                bestPrice = price;
            } else if (secondPrice == null || price > secondPrice) {
                secondPrice = price;
            }
        }
        if (best != null && bestPrice >= 0) {
            try {
                best.adapter.adBiddingWin(best.context, secondPrice != null && secondPrice >= 0 ? secondPrice : null);
                for (Network network : networks) {
                    if (network.loaded && network != best) network.adapter.adBiddingLoss(network.context, bestPrice, best.name);
                }
            } catch (Throwable t) {
                Logger.error(placementId + " bidding", t);
            }
        }
        return best;
    }

    private synchronized void finished() {
        state = State.DONE;
    }

    /** One network of this placement: its adapter, its config entry and its load answer. */
    private final class Network {
        final String name;
        final AdAdapters adapter;
        final AdPluginContext context;
        boolean answered = false;
        boolean loaded = false;

        Network(String name, AdAdapters adapter, AdPluginContext context) {
            this.name = name;
            this.adapter = adapter;
            this.context = context;
        }

        double price() {
            try {
                Double price = adapter.getAdBiddingPrice(context);
                return price != null ? price : -1.0;
            } catch (Throwable t) {
                return -1.0;
            }
        }

        /** The network's events, under the mediation placement id. */
        final AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded(String networkPlacementId) {
                loadAnswered(Network.this, true, null);
            }

            @Override
            public void onAdLoadFail(String networkPlacementId, String errorCode) {
                loadAnswered(Network.this, false, errorCode);
            }

            @Override
            public void onAdShow(String networkPlacementId) {
                if (adListener != null) adListener.onAdShow(placementId);
            }

            @Override
            public void onAdShowFail(String networkPlacementId, String errorCode) {
                finished();
                if (adListener != null) adListener.onAdShowFail(placementId, errorCode);
            }

            @Override
            public void onAdClick(String networkPlacementId) {
                if (adListener != null) adListener.onAdClick(placementId);
            }

            @Override
            public void onAdClose(String networkPlacementId, boolean isClickAd) {
                finished();
                if (adListener != null) adListener.onAdClose(placementId, isClickAd);
            }
        };
    }

    private final VideoAdListener videoListener = new VideoAdListener() {
        @Override
        public void onAdVideoStartPlay(String networkPlacementId) {
            if (videoAdListener != null) videoAdListener.onAdVideoStartPlay(placementId);
        }

        @Override
        public void onAdVideoPlayComplete(String networkPlacementId) {
            if (videoAdListener != null) videoAdListener.onAdVideoPlayComplete(placementId);
        }

        @Override
        public void onAdVideoSkip(String networkPlacementId) {
            if (videoAdListener != null) videoAdListener.onAdVideoSkip(placementId);
        }
    };

    private final RewardedVideoAdListener rewardListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedToUser(String networkPlacementId) {
            if (rewardedVideoAdListener != null) rewardedVideoAdListener.onRewardedToUser(placementId);
        }
    };
}
