/*
 * Callback for a_2 holding an end-card view and a string; a() passes both to a static method on
 * the view, and b() does nothing.
 */
package com.mintegral.msdk.video.module;

import com.mintegral.msdk.videocommon.dialog.a_2;

final class MintegralH5EndCardView$3
  implements a_2
{
  final MintegralH5EndCardView this$0;
  /**
   * Captured at construction and passed unchanged on every a() call.
   */
  final String val$a;
  
  MintegralH5EndCardView$3(MintegralH5EndCardView paramMintegralH5EndCardView, String paramString)
  {
    this.this$0 = paramMintegralH5EndCardView;
    this.val$a = paramString;
  }
  
  @Override
  public final void a()
  {
    MintegralH5EndCardView.access$4600(this.this$0, this.val$a);
  }
  
  @Override
  public final void b() {}
}
