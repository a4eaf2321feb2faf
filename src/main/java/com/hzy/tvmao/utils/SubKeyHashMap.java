/*
 * A HashMap whose values can also be reached through a secondary key: subKeyMap maps each
 * secondary key to a main key, and lookups by secondary key resolve through it. putData first
 * drops every secondary entry that points at the main key, then records the new pair, so each main
 * key keeps one secondary key.
 */
package com.hzy.tvmao.utils;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 支持子key的hashmap
 * 需要保证主key和子key都是唯一的
 */

public class SubKeyHashMap<K, S, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;
	HashMap<S, K> subKeyMap = new HashMap<S, K>();

	public K removeSubkey(S key){
		K fristk = subKeyMap.remove(key);
		remove(fristk);
		return fristk;
	}
	public V putData(K fristKey, S subKey, V value) {
		removeSubKey(fristKey);
		subKeyMap.put(subKey, fristKey);
		return super.put(fristKey, value);
	}

	public boolean containsSubKey(S subKey) {
		return subKeyMap.containsKey(subKey);
	}

	public V getByFristKey(K fristKey) {
		return get(fristKey);
	}

	public V getBySubKey(S subKey) {
		K fristKey = subKeyMap.get(subKey);
		return get(fristKey);
	}

	/**
	 * Scans every secondary entry; removing through the iterator is what allows entries to be
	 * dropped during the loop.
	 */
	private void removeSubKey(K key) {
		Iterator<K> iterator = subKeyMap.values().iterator();
		while (iterator.hasNext()) {
			K k = iterator.next();
			if (k == key || key.equals(k)) {
				iterator.remove();
				LogUtil.d("deleting key " + k);
			}
		}
	}

}
