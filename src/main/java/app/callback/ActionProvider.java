/*
 * Hands out one shared Kotlin no-argument callback that does nothing and returns Unit.
 */
package app.callback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionProvider {
   public static final Function0<Unit> getNoOp() {
      return NoOpAction.INSTANCE;
   }
}
