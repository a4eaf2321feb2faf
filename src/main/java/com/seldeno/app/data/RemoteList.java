/*
 * KKSDK.addLetvDevice takes the first id here as the brand's remote.
 */
package com.seldeno.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Remote ids, best first. */
public class RemoteList implements Serializable {

    public List<Integer> rids = new ArrayList<Integer>();
}
