// Stand-in for Fragmentation 1.x (me.yokeyword:fragmentation, not served):
// me.yokeyword.fragmentation.anim.FragmentAnimator, the transition style an activity returns from
// onCreateFragmentAnimator(). The stand-in runs its fragment transactions without animation, so
// that each start or pop is complete as soon as it returns; the animator is only held.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
