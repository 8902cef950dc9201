/*
 * Runs the CPL3parser command-line entry point with System.out sent to a buffer and checks what it
 * prints. It expects a program tree for an example file, the word null for text that is not a
 * block, and a usage line when only one argument is given.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CPL3parserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    
    /**
     * Returns what main printed, trimmed; the finally puts the real System.out back even when main
     * throws, so the later tests still print to the console.
     */
    private String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            CPL3parser.main(args);
        } finally {
            System.setOut(out);
        }
        return printed.toString().trim();
    }
    
    @Test
    public void printsTheProgramTree() throws Exception {
        // Only fragments of the tree are checked, so the text around them can change without
        // failing the test.
        String tree = run("examples/count.cpl3", "out.txt");
        assertTrue(tree, tree.startsWith("Program: [Block: [Label: .main,WS:  ,LBrace: {,"));
        assertTrue(tree, tree.contains("Statement: [Function: [FunctionStore: MOV],SP:  ,Param: [Register: r1],SP:  ,Param: [IntValue: [(,,i,,),Int: [,10]]]"));
        assertTrue(tree, tree.contains("Statement: [Loop: [w,loop,WS:  ,Condition: [Param: [Register: r1],WS:  ,Operation: [GT: >]"));
        assertTrue(tree, tree.contains("Param: [IntValue: [(,NumFormat: s,i,BitPrecision: 32,),Int: [,1]]]"));
        assertTrue(tree, tree.contains("Statement: [If: [if,WS:  ,Condition: [Param: [Register: r1],WS:  ,Operation: [EQ: ==]"));
        // The newline after the closing brace ends up inside the last WS node, so trim cannot
        // remove it.
        assertTrue(tree, tree.endsWith("RBrace: },WS: \n]]"));
    }
    
    @Test
    public void printsNullForTextThatIsNoBlock() throws Exception {
        File infile = folder.newFile();
        // One statement with no enclosing braces, which is expected to print null.
        Files.write(infile.toPath(), "MOV r1 r2\n".getBytes());
        assertEquals("null", run(infile.getPath(), "out.txt"));
    }
    
    @Test
    public void printsUsageForOneArgument() throws Exception {
        // With one argument main prints the usage line instead of parsing.
        assertEquals("usage: java CPL3parser infile outfile", run("examples/count.cpl3"));
    }
}
