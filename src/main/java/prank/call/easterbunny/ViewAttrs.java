package prank.call.easterbunny;

public class ViewAttrs {

    public static class Styleable {
        /** MainTextFont reads no attributes of its own. */
        public static final int[] MyMainTextView = {};
    }
}
