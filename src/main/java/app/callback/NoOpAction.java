/*
 * Singleton Kotlin zero-argument lambda whose invoke does nothing and returns Unit, for places
 * that need a callback but want no action.
 */
package app.callback;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class NoOpAction extends Lambda implements Function0 {
   public static final NoOpAction INSTANCE = new NoOpAction();

   @Override
   public Object invoke() {
      this.doNothing();
      return Unit.INSTANCE;
   }

   NoOpAction() {
      // The 0 passed to Lambda is the arity, matching Function0.
      super(0);
   }

   public final void doNothing() {
   }
}
