/*
 * Checks the parser generator end to end: it writes Java source from a grammar file, and the test
 * compiles that source with the platform compiler, loads the class from the temporary folder and
 * calls its main and reads its static fields by reflection. A second test feeds a grammar with
 * Windows line endings and a blank line, and checks that the rule after the blank line still
 * reaches the output.
 */
package Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParserGeneratorTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder ();

	@Test
	public void writesAParserClassThatCompilesAndRuns () throws Exception
	{
		File outfile = new File (folder.newFolder ("out"), "ListParser.java");
		ParserGenerator.main (new String [] {"examples/list.grammar", outfile.getPath ()});
		String classes = folder.getRoot ().getPath ();
		// The compiler returns 0 on success; the test class path is passed so that the generated
		// code can see the Parser classes.
		assertEquals (0, ToolProvider.getSystemJavaCompiler ().run (null, null, null, "-nowarn", "-cp", System.getProperty ("java.class.path"), "-d", classes, outfile.getPath ()));

		// The parent loader is this test's loader, so the ProductionProcessor and RETree seen by
		// the loaded class are the same classes that the casts below use.
		Class parser = new URLClassLoader (new URL [] {folder.getRoot ().toURI ().toURL ()}, getClass ().getClassLoader ()).loadClass ("ListParser");
		Method main = parser.getMethod ("main", String [].class);
		main.invoke (null, new Object [] {new String [] {"examples/list.txt", "out.txt"}});
		// The production array and the LIST index are read only after main has run over the
		// example input.
		ProductionProcessor [] production = (ProductionProcessor []) parser.getField ("production").get (null);
		// The trailing x lies outside the list, so the expected tree covers only the bracketed
		// part.
		RETree tree = production[((Integer) parser.getField ("LIST").get (null)).intValue ()].beginningMatches ("[1, ab]x");
		assertEquals ("list: [[,space: [],items: [item: [number: [1]],[,,space: [ ],item: [name: [a,b]]]],]]", tree.toString ());

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream ();
		System.setOut (new PrintStream (printed, true));
		try
		{
			// An empty argument array makes main print its usage line instead of parsing.
			main.invoke (null, new Object [] {new String [0]});
		}
		finally
		{
			System.setOut (out);
		}
		assertEquals ("usage: java ListParser infile outfile", printed.toString ().trim ());
	}

	@Test
	public void skipsABlankLineWithWindowsLineEndings () throws Exception
	{
		File grammar = folder.newFile ("crlf.grammar");
		// The blank line between the two rules is a bare CRLF.
		Files.write (grammar.toPath (), "number ::= [0-9]+\r\n\r\nname ::= [a-z]+\r\n".getBytes ());
		File outfile = new File (folder.getRoot (), "CrlfParser.java");
		ParserGenerator.main (new String [] {grammar.getPath (), outfile.getPath ()});
		// The NAME constant in the source shows that the rule after the blank line was read.
		assertTrue (new String (Files.readAllBytes (outfile.toPath ())).contains ("NAME = "));
	}
}
