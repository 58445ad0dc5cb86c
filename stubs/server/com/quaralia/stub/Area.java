package com.quaralia.stub;

/**
 * Stand-in for the product's servers: one area of interfaces (platform, login, mail, to-do ...).
 * A class of this package named *Area implementing this is registered by StubServer.start:
 * its register() adds the area's handlers (s.oa / s.soap / s.route) and loads its seed file
 * (s.data.load("mail.json")).
 */
public interface Area {
	void register(StubServer s);
}
