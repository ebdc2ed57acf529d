<?xml version="1.0" encoding="utf-8"?>
<messages><message id="11" cid="1" title="Coffee Corner" content="Two cups for one until Sunday" type="open" method="detail"/></messages>
