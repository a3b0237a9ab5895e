package com.torritra.utils;

import java.util.Iterator;
import java.util.Queue;

/**
 * Back port.
 */
public interface Deque<E> extends Queue<E> {
	/**
	 * Inserts a specified element at the front of this deque unless it would 
	 * violate a capacity restriction. When using a capacity-restricted deque, it is generally 
	 * preferable to use the method offerFirst(E).
	 * @param e the element to add.
	 */
	public void addFirst(E e);
	
	/**
	 * Inserts a specified element at the end of this deque unless it would 
	 * violate a capacity restriction. When using a capacity-restricted deque, it is generally 
	 * preferable to use the method offerLast(E).
	 * @param e the element to add.
	 */
	public void addLast(E e);

	
	/**
	 * Returns an iterator over the elements in this deque in reverse sequential order.
	 * The elements will be returned in order from last (tail) to first (head).
	 * @return an iterator over the elements in this deque in reverse sequence
	 */
	public Iterator<E> descendingIterator();
	
	/**
	 * Retrieves, but does not remove, the first element of this deque.
	 * This method differs from peekFirst only in that it throws an exception if
	 * this deque is empty.
	 * @return the head of this deque
	 */
	public E getFirst();

	/**
	 * Retrieves, but does not remove, the last element of this deque.
	 * This method differs from peekLast only in that it throws an exception if
	 * this deque is empty.
	 * @return the tail of this deque
	 */
	public E getLast();
	
	/**
     * Inserts the specified element at the front of this deque unless it would violate capacity restrictions. 
     * When using a capacity-restricted deque, this method is generally preferable to the addFirst method, 
     * which can fail to insert an element only by throwing an exception.
     * @param e the element to add
     * @return true if the element was added to this deque, else false
     */
    public boolean offerFirst(E e);


    /**
     * Inserts the specified element at the end of this deque unless it would violate capacity restrictions. 
     * When using a capacity-restricted deque, this method is generally preferable to the addLast method, 
     * which can fail to insert an element only by throwing an exception.
     * @param e the element to add
     * @return true if the element was added to this deque, else false
     */
    public boolean offerLast(E e);

    
    /**
     * Retrieves, but does not remove, the first element of this deque, or returns null if this deque is empty.
     * @return the head of this deque, or null if this deque is empty
     */
    public E peekFirst();
    
    /**
     * Retrieves, but does not remove, the last element of this deque, or returns null if this deque is empty.
     * @return the tail of this deque, or null if this deque is empty
     */
    public E peekLast();

    
    /**
     * Pops an element from the stack represented by this deque 
     * (in other words, removes and returns the first element of this deque).
     * This method throws an exception if this deque is empty.
     * This method is equivalent to removeFirst.
     * @return the head of the queue represented by this deque
     */
	public E pop();
	
    /**
     * Pushes an element onto the stack represented by this deque. 
     * In other words, inserts the element at the front of this deque 
     * unless it would violate capacity restrictions.
     * This method is equivalent to addFirst.
     * @param e element to be added
     */
	public void push(E e);
	
    /**
     * Retrieves and removes the head of the queue represented by this deque 
     * (in other words, the first element of this deque), or returns null 
     * if this deque is empty.
     * @return the head of this deque, or null if this deque is empty
     */
	public E pollFirst();
	
	/**
	 * Retrieves and removes the tail of the queue represented by this deque
     * (in other words, the last element of this deque), 
     * or returns null if this deque is empty.
	 * @return the tail of this deque, or null if this deque is empty
	 */
    public E pollLast();
    
    
    /**
     * Retrieves and removes the first element of this deque.
     * This method differs from pollFirst() only in that it throws an exception if this deque is empty.
     * @return the head of this deque (<=> retrieve first element)
     */
    public E removeFirst();
    
    
    /**
     * Removes the first occurrence of the specified element in this deque (when traversing the deque 
     * from head to tail). If the deque does not contain the element, it is unchanged. More formally, 
     * removes the first element e such that o.equals(e) (if such an element exists). Returns true if 
     * this deque contained the specified element (or equivalently, if this deque changed as a result of the call).
     * @param o element to be removed from this deque, if present
     * @return true if this deque changed as a result of the call
     */
    public boolean removeFirstOccurrence(Object o);
    
    /**
     * Retrieves and removes the last element of this deque. This method differs from pollLast only in that 
     * it throws an exception if this deque is empty.
     * @return the tail of this deque (<=> retrieve last element)
     */
    public E removeLast();
    
    /**
     * Removes the last occurrence of the specified element in this deque (when traversing the deque 
     * from head to tail). If the deque does not contain the element, it is unchanged. More formally, 
     * removes the last element e such that o.equals(e) (if such an element exists). Returns true if 
     * this deque contained the specified element (or equivalently, if this deque changed as a result of the call).
     * @param o element to be removed from this deque, if present
     * @return true if this deque changed as a result of the call
     */
    public boolean removeLastOccurrence(Object o);
	
}
