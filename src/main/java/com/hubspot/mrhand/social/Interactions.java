/*
 * A List of Interaction that forwards the List methods to a private ArrayList and adds one query,
 * getInteractionsOfType, which filters by type and sorts newest first. Both constructors create a
 * fresh ArrayList, so the copy constructor does not share the caller's list, although the
 * Interaction objects themselves are shared. getWrappedList and subList hand out live views, so
 * changes made through them show up in this object.
 */
package com.hubspot.mrhand.social;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class Interactions implements List<Interaction> {
    private static final long serialVersionUID = 1L;

    private List<Interaction> mInteractionsList;
    public Interactions() {
        mInteractionsList = new ArrayList<Interaction>();
    }

    public Interactions(List<Interaction> interactionsList) {
        mInteractionsList = new ArrayList<Interaction>(interactionsList);
    }

    /**
     * Builds a new Interactions and leaves this list unchanged. Types are compared with ==, which
     * is exact for enum constants; when type is null it matches items whose type is null. Example:
     * matching items with createdAt 100, 300, 200 come out as 300, 200, 100.
     */
    public Interactions getInteractionsOfType(Interaction.InteractionType type) {
      Interactions is = new Interactions();
      for (Interaction i : this) {
        if (i.getInteractionType() == type) {
          is.add(i);
        }
      }
      // Sort in descending order
      Collections.sort(is, new Comparator<Interaction>() {
        @Override
        public int compare(Interaction lhs, Interaction rhs) {
          // The arguments are swapped to get descending order, and Long.compare avoids the
          // overflow that subtracting two longs could cause. Items with equal times keep their
          // original order because the sort is stable.
          return Long.compare(rhs.getActivityAt(), lhs.getActivityAt());
        }
      });

      return is;
    }

    /**
     * Returns the backing list itself, not a copy; edits made through it change this object.
     */
    public List<Interaction> getWrappedList() {
        return mInteractionsList;
    }

    @Override
    public void add(int location, Interaction object) {
        mInteractionsList.add(location, object);
    }

    @Override
    public boolean add(Interaction object) {
        return mInteractionsList.add(object);
    }

    @Override
    public boolean addAll(int location, Collection<? extends Interaction> collection) {
        return mInteractionsList.addAll(location, collection);
    }

    @Override
    public boolean addAll(Collection<? extends Interaction> collection) {
        return mInteractionsList.addAll(collection);
    }

    @Override
    public void clear() {
        mInteractionsList.clear();
    }

    @Override
    public boolean contains(Object object) {
        return mInteractionsList.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return mInteractionsList.containsAll(collection);
    }

    /**
     * Delegates to ArrayList, so an Interactions equals any List holding equal elements in the
     * same order, and hashCode matches that List's hash.
     */
    @Override
    public boolean equals(Object object) {
        return mInteractionsList.equals(object);
    }

    @Override
    public Interaction get(int location) {
        return mInteractionsList.get(location);
    }

    @Override
    public int hashCode() {
        return mInteractionsList.hashCode();
    }

    @Override
    public int indexOf(Object object) {
        return mInteractionsList.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return mInteractionsList.isEmpty();
    }

    @Override
    public Iterator<Interaction> iterator() {
        return mInteractionsList.iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        return mInteractionsList.lastIndexOf(object);
    }

    @Override
    public ListIterator<Interaction> listIterator() {
        return mInteractionsList.listIterator();
    }

    @Override
    public ListIterator<Interaction> listIterator(int location) {
        return mInteractionsList.listIterator(location);
    }

    @Override
    public Interaction remove(int location) {
        return mInteractionsList.remove(location);
    }

    @Override
    public boolean remove(Object object) {
        return mInteractionsList.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return mInteractionsList.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return mInteractionsList.retainAll(collection);
    }

    @Override
    public Interaction set(int location, Interaction object) {
        return mInteractionsList.set(location, object);
    }

    @Override
    public int size() {
        return mInteractionsList.size();
    }

    /**
     * A view backed by the wrapped list; structural changes made to this object afterwards leave
     * the view unusable.
     */
    @Override
    public List<Interaction> subList(int start, int end) {
        return mInteractionsList.subList(start, end);
    }

    @Override
    public Object[] toArray() {
        return mInteractionsList.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return mInteractionsList.toArray(array);
    }
}
