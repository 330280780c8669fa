/*
 * Stand-in for ObjectBox on Arm: io.objectbox.exception.NonUniqueResultException of
 * objectbox-java 2.9.1, thrown by Query.findUnique when more than one object matches.
 */
package io.objectbox.exception;

public class NonUniqueResultException extends DbException {

    public NonUniqueResultException(String message) {
        super(message);
    }
}
