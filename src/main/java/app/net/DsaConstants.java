/*
 * Builds two fixed sets of DSA domain parameters once, at class load. It writes constant words
 * into one scratch buffer and cuts a BigInteger out of it after each of p, q and g. The results
 * are exposed as PARAMS_A and PARAMS_B.
 */
package app.net;

import app.buffer.OctoBuffer;
import java.math.BigInteger;

public final class DsaConstants {

	public static final DsaParameters PARAMS_A;
	public static final DsaParameters PARAMS_B;


	// DSA domain parameters (p, q, g) packed as big-endian words
	static {
		// The buffer is reused for all six numbers, so each readAll must return only the words
		// written since the previous one.
		OctoBuffer c = new OctoBuffer(128, (byte) 0);
		c.writeLong(-180333646061432279L);
		c.writeLong(5971573665579197671L);
		c.writeLong(-715589301937683456L);
		c.writeLong(-4386999164965149079L);
		c.writeLong(4998221677599611197L);
		c.writeLong(-8261577814844261840L);
		c.writeLong(-663265728906428101L);
		c.writeLong(-9215151607117356873L);
		c.writeLong(7753316905856770024L);
		c.writeLong(322869539762060201L);
		c.writeLong(-2882664649969878185L);
		c.writeLong(-1745522374288145157L);
		c.writeLong(-8937723566892056011L);
		c.writeLong(6058284976715265653L);
		c.writeLong(-887724377323671566L);
		c.writeLong(2450830787831398855L);
		// Signum 1 makes the bytes an unsigned magnitude, so a leading word with its top bit set,
		// like the first one here, still gives a positive number. Sixteen longs give a 128-byte,
		// 1024-bit p.
		BigInteger p = new BigInteger(1, c.readAll());
		// One int and two longs make a 20-byte, 160-bit q.
		c.writeInt(-1755295601);
		c.writeLong(1523074072778553730L);
		c.writeLong(-6707122033226408715L);
		BigInteger q = new BigInteger(1, c.readAll());
		c.writeLong(-585009979889861154L);
		c.writeLong(-3765946775845185607L);
		c.writeLong(8760820397034367618L);
		c.writeLong(-479831224139414937L);
		c.writeLong(5861812660530862415L);
		c.writeLong(-1841683005144255415L);
		c.writeLong(1617113221819799059L);
		c.writeLong(-5201928931874658591L);
		c.writeLong(4329782830599802152L);
		c.writeLong(-2259771143404411275L);
		c.writeLong(-7967250924714712779L);
		c.writeLong(7129756085476467771L);
		c.writeLong(-3700567192621707127L);
		c.writeLong(-6303948894402928890L);
		c.writeLong(-7887097766340766427L);
		c.writeLong(7206124699331283242L);
		BigInteger g = new BigInteger(1, c.readAll());
		PARAMS_A = new DsaParameters(p, q, g);
		// The second set is smaller: eight longs give a 512-bit p and a 512-bit g, while q is
		// again 160 bits.
		c.writeLong(-241361706359272774L);
		c.writeLong(2805686454390248045L);
		c.writeLong(-5730636604317643490L);
		c.writeLong(-5430768357964638290L);
		c.writeLong(140556694466751990L);
		c.writeLong(3752560485473487259L);
		c.writeLong(-3669542210063724207L);
		c.writeLong(-4772620542318924265L);
		p = new BigInteger(1, c.readAll());
		c.writeInt(-1775313460);
		c.writeLong(3935225296602926822L);
		c.writeLong(-5286901773226854203L);
		q = new BigInteger(1, c.readAll());
		c.writeLong(7459211894207607886L);
		c.writeLong(-1649925202676698711L);
		c.writeLong(-6128760343800623772L);
		c.writeLong(-8749617571601900642L);
		c.writeLong(3819909493151750679L);
		c.writeLong(-8040698648852077810L);
		c.writeLong(2026727813382251018L);
		c.writeLong(7800637322654469284L);
		g = new BigInteger(1, c.readAll());
		PARAMS_B = new DsaParameters(p, q, g);
	}
}
