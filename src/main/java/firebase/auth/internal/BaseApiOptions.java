/*
 * Base of the auth API's option types; each subclass must return its own copy from clone.
 */
package firebase.auth.internal;

/**
 * Options of the auth API. Each kind of options gives a copy of itself.
 */
public abstract class BaseApiOptions {

    @Override
    public abstract Object clone();
}
