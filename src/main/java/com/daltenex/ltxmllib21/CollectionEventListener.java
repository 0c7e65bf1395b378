package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtInvalidStateException;

/**
 * Internal class to notify collections of change events.
 *
 *
 */
public interface CollectionEventListener
{
    // implement this interface if you want to get notifications of changes to the collection
    /**
     * Call backs for collection changes
     *
     * @param newCol - new collection
     * @throws LtInvalidStateException
     */
    void OnChange(XmlCollectionBase newCol) throws LtInvalidStateException;
}
