// Stand-in for Fragmentation 1.x (me.yokeyword:fragmentation, not served):
// me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator, the sideways transition style.
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
}
