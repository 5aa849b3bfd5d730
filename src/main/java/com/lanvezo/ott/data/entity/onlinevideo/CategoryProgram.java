package com.lanvezo.ott.data.entity.onlinevideo;

public class CategoryProgram {
    Program program;

    public Program getProgram() {
        return program;
    }

    /**
     * This is separate from com.lanvezo.ott.data.entity.stream.Program. Its fields are
     * package-private without setters, so only code in this package or reflection can fill them.
     */
    public static class Program {
        String code;
        String name;
        String icon1;
        int length;
        String icon2;
        int type;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getIcon1() {
            return icon1;
        }

        public int getLength() {
            return length;
        }

        public String getIcon2() {
            return icon2;
        }

        public int getType() {
            return type;
        }

    }
}
