package resource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ResourceKt {
   // Binds the receiver, runs the block and unbinds it again.
   public static final void use(Bindable $this$use, Function0<Unit> block) {
      // Both arguments are null-checked before bind is called.
      Intrinsics.checkNotNullParameter($this$use, "$this$use");
      Intrinsics.checkNotNullParameter(block, "block");
      $this$use.bind();
      try {
         block.invoke();
      } finally {
         $this$use.unbind();
      }
   }
}
