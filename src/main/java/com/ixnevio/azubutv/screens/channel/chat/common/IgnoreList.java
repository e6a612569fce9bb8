/*
 * Keeps the set of ignored nicks and, when a store is attached, writes the whole set to it after
 * every add or remove. The store constructor loads the starting set from the store, and getUiReady
 * builds a detached copy whose nicks have the digit-fix '_' removed for display.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class IgnoreList {
    
    private IgnoreListStorage store;
    private Set<String> ignores;

    public IgnoreList() {
        ignores = new HashSet<>();
    }
    
    public IgnoreList(IgnoreListStorage store) {
        this.store = store;
        if (store != null) {
            // Uses the set returned by the store as its working set.
            ignores = store.getIgnoreList();
        } else {
            ignores = new HashSet<>();
        }
    }
    

    /**
     * Shares store and set; getUiReady replaces both on the copy right after, leaving this list
     * untouched.
     */
    private IgnoreList(IgnoreList blueprint) {
        this.store = blueprint.store;
        this.ignores = blueprint.ignores;
    }
    
    
    public boolean isIgnored(String username) {
        return ignores.contains(username);
    }
    
    public boolean addIgnore(String username) {
        // The save runs even when the nick was already present and add returned false.
        boolean result = ignores.add(username);
        saveSet();
        return result;
    }

    private void saveSet() {
        if (store != null) {
            store.putIgnoreList(ignores);
        }
    }
    public boolean removeIgnore(String username) {
        boolean result = ignores.remove(username);
        saveSet();
        
        return result;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        Iterator<String> iterator = ignores.iterator();
        while(iterator.hasNext()) {
            sb.append(iterator.next()).append("\n");
        }
        
        return sb.toString();
    }

    /**
     * The copy has no store, so adding to or removing from it changes only its converted nick
     * set in memory.
     */
    public IgnoreList getUiReady() {
        // '_7up' becomes '7up'; other nicks are copied as they are.
        Set<String> rawNicks = ignores;
        Set<String> friendlyNicks = new HashSet<>();
        for (String rawNick : rawNicks) {
            friendlyNicks.add(IRCResources.unfixDigitFirstNick(rawNick));
        }
        
        IgnoreList result = new IgnoreList(this);
        result.ignores = friendlyNicks;
        result.store = null;
        
        return result;
    }

    public IgnoreListStorage getStore() {
        return store;
    }

    public void setStore(IgnoreListStorage store) {
        this.store = store;
    }

    public Set<String> getIgnores() {
        return ignores;
    }

    public void setIgnores(Set<String> ignores) {
        this.ignores = ignores;
    }
}
