/*
 * Implements List<T> by delegating to a private ArrayList and calling fireOnCollectionChange after
 * mutations, so the XmlCollectionBase side learns of edits. Single adds and removes, removeAll and
 * retainAll fire only when the list changed; set, indexed add, indexed remove and clear fire
 * whenever they return normally. Bulk adds go through this.add one element at a time, so subclass
 * overrides such as validation apply and one event fires per element.
 */
package com.daltenex.ltxmllib21;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class XmlTemplatedCollectionBase<T extends Object> extends XmlCollectionBase implements List<T>
{

  private static final long serialVersionUID = 16L;

  /**
   * The backing store for every list operation. Changes made through the iterator, listIterator or
   * subList views reach it directly and fire no change event.
   */
  private ArrayList<T> items = new ArrayList<T>();

  protected XmlTemplatedCollectionBase(String targetNamespace)
  {
    // The element name is null, minOccurs 0 and maxOccurs -1.
    this(null, targetNamespace, 0, -1);
  }

  protected XmlTemplatedCollectionBase(String elementName, String targetNamespace, int minOccurs, int maxOccurs)
  {
    super(elementName, targetNamespace, minOccurs, maxOccurs);
  }

  @Override
  public int size()
  {
    return this.items.size();
  }

  @Override
  public boolean isEmpty()
  {
    return this.items.isEmpty();
  }

  @Override
  public boolean contains(Object element)
  {
    return this.items.contains(element);
  }

  @Override
  public Iterator<T> iterator()
  {
    return this.items.iterator();
  }

  @Override
  public Object[] toArray()
  {
    return this.items.toArray();
  }

  @Override
  public <T2> T2[] toArray(T2[] array)
  {
    return this.items.toArray(array);
  }

  @Override
  public boolean add(T e)
  {
    boolean changed;
    // ArrayList.add returns true, so each successful add fires exactly one event.
    if (changed = this.items.add(e))
    {
      this.fireOnCollectionChange();
    }

    return changed;
  }

  @Override
  public boolean remove(Object element)
  {
    boolean changed;
    if (changed = this.items.remove(element))
    {
      this.fireOnCollectionChange();
    }
    return changed;
  }

  @Override
  public boolean containsAll(Collection<?> c)
  {
    return this.items.containsAll(c);
  }

  @Override
  public boolean addAll(Collection<? extends T> c)
  {
    // An empty argument returns false with no event; otherwise each element goes through this.add,
    // and if one throws part way the earlier ones stay added.
    if (c.size() == 0)
    {
      return false;
    }

    for (T a : c)
    {
      this.add(a);
    }

    return true;
  }

  @Override
  public boolean addAll(int index, Collection<? extends T> c)
  {
    if (c.size() == 0)
    {
      return false;
    }

    for (T a : c)
    {
      // The index advances after each insert so the elements keep the order of c; e.g. index 2
      // with [x, y] puts x at 2 and y at 3.
      this.add(index++, a);
    }

    return true;
  }

  @Override
  public boolean removeAll(Collection<?> c)
  {
    boolean changed;

    // Fires one event for the whole batch, unlike addAll.
    if (changed = this.items.removeAll(c))
    {
      this.fireOnCollectionChange();
    }

    return changed;
  }

  @Override
  
  public boolean retainAll(Collection<?> c)
  {
    boolean changed;
    if (changed = this.items.retainAll(c))
    {
      this.fireOnCollectionChange();
    }

    return changed;
  }

  @Override
  public void clear()
  {
    // Fires even when the list was already empty.
    this.items.clear();
    this.fireOnCollectionChange();
  }

  @Override
  public T get(int index)
  {
    return this.items.get(index);
  }

  @Override
  public T set(int index, T element)
  {
    T previous = this.items.set(index, element);
    this.fireOnCollectionChange();
    return previous;
  }

  @Override
  public void add(int index, T element)
  {
    this.items.add(index, element);
    this.fireOnCollectionChange();
  }

  @Override
  public T remove(int index)
  {
    T removed = this.items.remove(index);
    this.fireOnCollectionChange();
    return removed;
  }

  @Override
  public int indexOf(Object o)
  {
    return this.items.indexOf(o);
  }

  @Override
  public int lastIndexOf(Object o)
  {
    return this.items.lastIndexOf(o);
  }

  @Override
  public ListIterator<T> listIterator()
  {
    return this.items.listIterator();
  }

  @Override
  public ListIterator<T> listIterator(int index)
  {
    return this.items.listIterator(index);
  }

  @Override
  public List<T> subList(int fromIndex, int toIndex)
  {
    return this.items.subList(fromIndex, toIndex);
  }

}
