package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Set;

/**
 * A dictionary mapping alias to namespaces. This
 * is used to simplify the task of handling namespaces which
 * would get very messy very quickly if we always assumed
 * that all Namespaces where unique.
 *
 *
 */
public class AliasNamespaceDictionary
{

    /**
     * Get the namespace for a namespace alias
     *
     *
     * @param alias
     * @return namespace for a namespace alias
     * @throws LtInvalidParamException
     */
    public String getNamespaceURI(String alias) throws LtInvalidParamException
    {
        // Aliases are stored trimmed and are never null or empty, so a null or untrimmed alias
        // such as " ns1" is never found here.
        for (NamespaceAliasEntry entry : entries)
        {
            if (Objects.equals(alias, entry.getAlias()))
            {
                return entry.getNamespaceUri();
            }
        }

        // A missing alias is an error rather than a null result.
        throw new LtInvalidParamException("Namespace alias [" + alias + "] not found");
    }

    /**
     * Get the aliases available in the dictionary
     *
     * @return the aliases available in the dictionary
     */
    public Set<String> getAliases()
    {
        // add() keeps aliases unique, so this set has one element per entry.
        Set<String> aliases = new HashSet<String>();

        for (NamespaceAliasEntry entry : entries)
        {
            aliases.add(entry.getAlias());
        }

        return aliases;
    }

    /**
     * Get the namespaces available in the dictionary
     *
     * @return the namespaces available in the dictionary
     */
    public Collection<String> getNamespaces()
    {
        // Returned in insertion order. add() keeps namespaces unique, so there are no duplicates.
        List<String> namespaces = new ArrayList<String>();

        for (NamespaceAliasEntry entry : entries)
        {
            namespaces.add(entry.getNamespaceUri());
        }

        return namespaces;
    }

    /**
     * Iterates the live list, so removing through this iterator changes the dictionary.
     */
    final ListIterator<NamespaceAliasEntry> entryIterator()
    {
        return entries.listIterator();
    }

    /**
     * Add a namespace to the dictionary
     *
     *
     * @param alias
     * @param namespaceUri
     * @throws LtInvalidParamException
     */
    public void add(String alias, String namespaceUri)
            throws LtInvalidParamException
    {
        add(alias, namespaceUri, true);
    }

    /**
     * Add a namespace to the dictionary
     *
     *
     * @param alias
     * @param namespaceUri
     * @param writeInRootElement
     * @throws LtInvalidParamException
     */
    public void add(String alias, String namespaceUri, boolean writeInRootElement)
            throws LtInvalidParamException
    {

        // Null is treated like an empty alias, so null, "" and all-whitespace input are all
        // rejected below.
        String newAlias = "";
        if (alias!= null)
        {
            newAlias = alias.trim();
        }

        if (newAlias.length() == 0)
        {
            throw new LtInvalidParamException("Alias cannot be NULL or empty. Use CSerializationContext::SetDefaultNamespaceURI to set default namespace");
        }

        // The duplicate check uses the trimmed alias, so " ns1" collides with an existing "ns1".
        // The message shows the alias as given.
        if (contains(newAlias))
        {
            throw new LtInvalidParamException("An entry for the alias [" + alias + "] has already been registered");
        }

        // Each namespace may have only one alias. The URI is compared exactly and is not trimmed.
        // A null URI can be registered once.
        if (containsNamespace(namespaceUri))
        {
            throw new LtInvalidParamException("An entry for the namespace [" + namespaceUri + "] has already been registered");
        }

        // The trimmed alias is stored, so later lookups must pass the trimmed form.
        entries.add(new NamespaceAliasEntry(newAlias, namespaceUri, writeInRootElement));
    }

    /**
     * See if the alias is in the dictionary
     *
     * @param alias
     * @return boolean value indicating if the alias is in the dictionary
     */
    public boolean contains(String alias)
    {
        for (NamespaceAliasEntry entry : entries)
        {
            if (Objects.equals(alias, entry.getAlias()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * See if the namespace is in the dictionary
     *
     * @param namespaceUri
     * @return boolean value indicating if the namespace is in the dictionary
     */
    public boolean containsNamespace(String namespaceUri)
    {
        for (NamespaceAliasEntry entry : entries)
        {
            if (Objects.equals(namespaceUri, entry.getNamespaceUri()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Remove a namespace from the dictionary
     *
     * @param alias
     * @throws LtInvalidParamException
     */
    public void remove(String alias)
            throws LtInvalidParamException
    {
        // Aliases are unique, so at most one entry matches and the loop stops at the first match.
        // The alias is not trimmed here.
        for (ListIterator<NamespaceAliasEntry> iterator = entries.listIterator(); iterator.hasNext();)
        {
            NamespaceAliasEntry entry = iterator.next();

            if (Objects.equals(alias, entry.getAlias()))
            {
                iterator.remove();
                return;
            }
        }

        throw new LtInvalidParamException("Namespace alias [" + alias + "] not found");
    }

    /**
     * A dictionary entry
     *
     *
     */
    public class NamespaceAliasEntry
    {
        /**
         * Construct an dictionary entry
         *
         * @param alias
         * @param namespaceUri
         * @param writeInRootElement
         */
        NamespaceAliasEntry(String alias, String namespaceUri, boolean writeInRootElement)
        {
            this.alias = alias;
            this.namespaceUri = namespaceUri;
            this.writeInRootElement = writeInRootElement;
        }

        private String alias;
        private String namespaceUri;
        private boolean writeInRootElement;

        /**
         * Get the alias
         *
         * @return string alias
         */
        public String getAlias()
        {
            return alias;
        }

        /**
         * Get the name space
         *
         *
         * @return string namespee URI
         */
        public String getNamespaceUri()
        {
            return namespaceUri;
        }

        /**
         * Indicates if the namespace is written in the root elelement
         *
         * @return boolean value
         */
        public boolean getWriteInRootElement()
        {
            return writeInRootElement;
        }
    }
    ;
    /**
     * Kept in insertion order. Lookups are linear scans.
     */
    private List<NamespaceAliasEntry> entries = new ArrayList<NamespaceAliasEntry>();
}
