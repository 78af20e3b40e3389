package com.zentario.jmapandroidsdk.v3.astar;

/**
 * Node object to be used in the A* algorithm for graph management
 * * Insert Node objects into prejacent nodes array to form a map that can be used for pathfinding.
 */
public class ASNode {
    public int id;
    public double x;
    public double y;
    public double z; //Z Value is different from level number
    public int mapId; //The actual Map ID for the current node
    public ASEdge[] edges; //Outbound edges
    public Neighbor[] neighbors; //Neighbouring Nodes and paths
    //Temporary properties
    public float f;	//F = G + H (Movement Cost + Distance between Start and Destination Node)
    public float g;	//G value of node in terms of its adjacent node in path
    public float h;	//H Value if node in terms of estimated distance from destination
    public boolean visited;
    public boolean closed;
    public ASNode parent; //Parent node
    public int usedEdgeTypeId;//Marks the edge condition used to get to this node. Used to estimate G cost

    public ASNode(int id, double x, double y, double z, int mapId, ASEdge[] edges, Neighbor[] neighbors) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
        this.mapId = mapId;
        this.edges = edges;
        this.neighbors = neighbors;
        init();
    }

    /**
     * Initializes the Node with default properties
     */
    private void init() {
        f = 0;
        g = 0;
        h = 0;
        visited = false;
        closed = false;
        parent = null;
        // -1 marks that no edge has been recorded yet for reaching this node.
        usedEdgeTypeId = -1;
    }

    /**
     * Clears only the search state; position, edges and neighbors stay.
     */
    public void reset() {
        init();
    }

    @Override
    public ASNode clone() {
        // The constructor runs init(), so the search state is copied after it. edges.clone() and
        // neighbors.clone() copy only the arrays; the ASEdge and Neighbor objects, and parent, are
        // shared with this node.
        ASNode asNode = new ASNode(id, x, y, z, mapId, edges.clone(), neighbors.clone());
        asNode.f = f;
        asNode.g = g;
        asNode.h = h;
        asNode.visited = visited;
        asNode.closed = closed;
        asNode.parent = parent;
        asNode.usedEdgeTypeId = usedEdgeTypeId;
        return asNode;
    }
}
