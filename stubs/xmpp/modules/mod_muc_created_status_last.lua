-- Puts the "room created" status (201) last in a multi-user chat presence that users of this host
-- receive. Smack 3.2.1, the app's client, keeps only the last <status/> of such a presence and
-- looks for 201 there when it creates a room; prosody puts 110 (own presence) after it.
module:hook("presence/full", function(event)
	local x = event.stanza:get_child("x", "http://jabber.org/protocol/muc#user");
	if not x then return; end
	local created;
	x:maptags(function(tag)
		if tag.name == "status" and tag.attr.code == "201" then
			created = tag;
			return nil;
		end
		return tag;
	end);
	if created then
		x:add_child(created);
	end
end, 10);
