/*
 * Extends HashMap with its own writeObject and readObject. Together they write the entry count
 * followed by each key and value in turn, then read the same count and call put for each pair read
 * back.
 */
package org.caldavan.basis.access.settings;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A serializable hashmap
 * 
 */
public class SerializableHashMap extends HashMap implements Serializable
{
    /**
     * Synchronized on the map, so the count and the entries are written without another
     * synchronized caller changing them between steps.
     */
    private synchronized void writeObject(ObjectOutputStream stream) throws IOException
    {
        stream.writeInt(size());
        Iterator    it = keySet().iterator();
        while(it.hasNext())
        {
            Object  aKey = it.next();
            Object  aValue = get(aKey);
            stream.writeObject(aKey);
            stream.writeObject(aValue);
        }
    }

    /**
     * Pairs must be read in the same key-then-value order as written, and exactly nSize of them.
     */
    private synchronized void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        int nSize = stream.readInt();
        for( int i=0; i < nSize; i++ )
        {
            Object  aKey   = stream.readObject();
            Object  aValue = stream.readObject();
            put(aKey, aValue);
        }
    }
}
