/*
 * Loads badge and emote images over the network on first request and keeps them in memory, handing
 * out a new ImageIcon around the cached image on each call. Each badge has its own field and
 * emotes share a map keyed by the emote string. A failed read returns null without caching
 * anything, so the next call tries again.
 */
package com.evlarel.hobby.objects;

import com.evlarel.jtwitch.query.QueryAPI;
import com.evlarel.jtwitch.emotes.ChatEmote;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImageCache {
    
    BufferedImage broadcaster;
    BufferedImage moderator;
    BufferedImage subscriber;
    BufferedImage premium;
    
    HashMap<String, BufferedImage> emoteCache = new HashMap<>();
    
    public ImageIcon getBroadcaster () {
        // The field starts null, so the first call fetches the image and later calls reuse the
        // stored one.
        if ( broadcaster == null ) {
            try {
                broadcaster = ImageIO.read(new URL(QueryAPI.host("https://static-cdn.jtvnw.net/badges/v1/5527c58c-fb7d-422d-b71b-f309dcb85cc1/1")));
            } catch ( IOException e ) {
                return null;
            }
        }
        return new ImageIcon(broadcaster);
    }
    public ImageIcon getModerator () {
        if ( moderator == null ) {
            try {
                moderator = ImageIO.read(new URL(QueryAPI.host("https://static-cdn.jtvnw.net/badges/v1/3267646d-33f0-4b17-b3df-f923a41db1d0/1")));
            } catch ( IOException e ) {
                return null;
            }
        }
        return new ImageIcon(moderator);
    }
    public ImageIcon getPremium () {
        if ( premium == null ) {
            try {
                premium = ImageIO.read(new URL(QueryAPI.host("https://static-cdn.jtvnw.net/badges/v1/a1dd5073-19c3-4911-8cb4-c464a7bc1510/1")));
            } catch ( IOException e ) {
                return null;
            }
        }
        return new ImageIcon(premium);
    }
    public ImageIcon getEmote( ChatEmote chatEmote ) {
        // A missing key and a stored null both trigger a fetch, which uses the emote's 1x image
        // URL and stores the result under the emote string.
        if ( emoteCache.get(chatEmote.getEmoteString()) == null ) {
            try {
                emoteCache.put(chatEmote.getEmoteString(), ImageIO.read(new URL(QueryAPI.host(chatEmote.imageURL_1x()))));
            } catch ( IOException e ) {
                return null;
            }
        }
        return new ImageIcon(emoteCache.get(chatEmote.getEmoteString()));
    }
}
