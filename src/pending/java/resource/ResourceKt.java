package resource;

import he.m_2;

import me.a_2;

import ne.g_2;

public final class ResourceKt {
   // Binds the receiver, runs the block and unbinds it again.
   public static final void use(Bindable $this$use, a_2<m_2> block) {
      // Both arguments are null-checked before bind is called.
      g_2.f($this$use, "$this$use");
      g_2.f(block, "block");
      $this$use.bind();
      block.a();
      $this$use.unbind();
   }
}
